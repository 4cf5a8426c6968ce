package app.live;

/**
 * The owner of a match commentary (LiveFragment), handed to the MatchComparator that orders it.
 */
public interface CronacaLoader {
}
