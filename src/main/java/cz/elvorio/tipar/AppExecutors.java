package cz.elvorio.tipar;

/**
 * Executors handed to AppDatabase. The database runs its calls on the caller's thread, so it
 * needs none of them yet.
 */
public class AppExecutors {
}
