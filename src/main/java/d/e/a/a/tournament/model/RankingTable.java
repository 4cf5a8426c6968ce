/*
 * Holds Ranking rows in order in a list that starts empty.
 */
package d.e.a.a.tournament.model;

import java.util.ArrayList;
import java.util.List;

public class RankingTable {

    public List<Ranking> rows = new ArrayList<>();
}
