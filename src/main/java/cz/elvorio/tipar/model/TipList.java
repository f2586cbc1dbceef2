package cz.elvorio.tipar.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of tipsterTipList, also kept in SharedPreferences under "mTipList".
 */
public class TipList {
    private List<Tip> tipsterTips = new ArrayList<>();

    public List<Tip> getTipsterTips() {
        return tipsterTips;
    }
}
