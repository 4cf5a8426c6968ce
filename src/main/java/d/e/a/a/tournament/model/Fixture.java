/*
 * Row item for one fixture: teams, time, venue, round, result, counters and lists that start
 * empty. setVenue and setTime trim their input. TournamentListFragment rewrites time in place into
 * the label it displays.
 */
package d.e.a.a.tournament.model;

import app.match.row.Item;

import java.util.ArrayList;
import java.util.List;

public class Fixture extends Item {

    public String id;
    public String homeName;
    public String awayName;
    public String time;
    public String status;
    public String homeScore;
    public boolean live;

    public String venue;

    public Stage group;

    public List<Schedule> events = new ArrayList<>();
    public List<String> players = new ArrayList<>();
    public List<String> notes = new ArrayList<>();

    /**
     * Null or a round label. A label that parses as an integer gets a prefix when the fixture list
     * is built.
     */
    public String round;
    public String result;
    public List<String> entries = new ArrayList<>();

    public int homeWins = 0;
    public int awayWins = 0;
    public int draws = 0;
    public int points = 0;


    public void setVenue(String s){
        this.venue=s.trim();
    }
    public void setTime(String s){
        this.time=s.trim();
    }
}
