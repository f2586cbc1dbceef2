/*
 * Gives the app one shared object through which messages, mortgage tips and insurance tips are
 * read, saved, updated and deleted. Each method forwards straight to the matching DAO of the
 * database and returns its result unchanged, on the caller's thread.
 */
package cz.elvorio.tipar;

import cz.elvorio.tipar.db.AppDatabase;
import cz.elvorio.tipar.model.InsuranceTip;
import cz.elvorio.tipar.model.Message;
import cz.elvorio.tipar.model.MortgageTip;

import java.util.List;

/**
 * Repository handling the work with messages, mortgage tips and insurance tips.
 */
public class DataRepository {

    private static DataRepository sInstance;
    private final AppDatabase mDatabase;

    private DataRepository(final AppDatabase database) {
        mDatabase = database;
    }

    /**
     * Double-checked locking creates the instance once; the database passed on any later call is
     * ignored and the first one stays in use.
     */
    public static DataRepository getInstance(final AppDatabase database) {
        if (sInstance == null) {
            synchronized (DataRepository.class) {
                if (sInstance == null) {
                    sInstance = new DataRepository(database);
                }
            }
        }
        return sInstance;
    }

    /**
     * The messaging service calls this right after saveMessage, so the unread count it derives
     * includes the new message.
     */
    public List<Message> getMessages() {
        return mDatabase.messageDao().getAll();
    }

    public Message loadMessage(final int messageId) {
        return mDatabase.messageDao().findById(messageId);
    }

    /**
     * Logout calls this from an AsyncTask, keeping the database work off the main thread.
     */
    public void removeMessages() {
        mDatabase.messageDao().delete();
    }

    public void removeMessage(Message message) {
        mDatabase.messageDao().delete(message);
    }

    public void saveMessage(Message message) {
        mDatabase.messageDao().insertAll(message);
    }

    public void updateMessage(Message message) {
        mDatabase.messageDao().update(message);
    }

    /**
     * The tip methods follow the same pattern as the message ones, each forwarding to its own DAO.
     */
    public List<MortgageTip> mortgageTips() {
        return mDatabase.mortgageTipDao().getAll();
    }

    public MortgageTip mortgageTip(final int tipId) {
        return mDatabase.mortgageTipDao().findById(tipId);
    }

    public void removeMortgageTips() {
        mDatabase.mortgageTipDao().delete();
    }

    public void removeMortgageTip(MortgageTip tip) {
        mDatabase.mortgageTipDao().delete(tip);
    }

    public void saveMortgageTip(MortgageTip tip) {
        mDatabase.mortgageTipDao().insertAll(tip);
    }

    public void updateMortgageTip(MortgageTip tip) {
        mDatabase.mortgageTipDao().update(tip);
    }


    public List<InsuranceTip> insuranceTips() {
        return mDatabase.insuranceTipDao().getAll();
    }

    public InsuranceTip insuranceTip(final int tipId) {
        return mDatabase.insuranceTipDao().findById(tipId);
    }

    public void removeInsuranceTips() {
        mDatabase.insuranceTipDao().delete();
    }

    public void removeInsuranceTip(InsuranceTip tip) {
        mDatabase.insuranceTipDao().delete(tip);
    }

    public void saveInsuranceTip(InsuranceTip tip) {
        mDatabase.insuranceTipDao().insertAll(tip);
    }

    public void updateInsuranceTip(InsuranceTip tip) {
        mDatabase.insuranceTipDao().update(tip);
    }



}
