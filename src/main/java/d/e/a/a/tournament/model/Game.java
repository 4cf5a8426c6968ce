/*
 * Holds one match: the two Sides, status fields, date, per-side lists and score strings for total,
 * bonus and sets won on each side. The score methods parse these strings as integers. Labels
 * prefer sets won over total, and the total getters fill an empty total from bonus plus sets won
 * and keep it. getScoreText builds a suffix from total minus sets won. reset returns a reused
 * instance to its starting state, and copy moves the fields into a new Game.
 */
package d.e.a.a.tournament.model;

import app.live.model.LiveEvent;
import app.match.row.Item;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Game extends Item {

    public String id;
    public Side home;
    public Side away;
    public String status;
    public String note;
    public String homeFormation;
    public String code;
    public String homeTeam;
    public String tournamentLogo;
    public String awayFormation;
    public String title;
    public String statusId;
    public String tournamentId;
    public String tournamentName = "";

    /**
     * Set by setDate. While it is null, formatDate returns "".
     */
    public Date date;

    public List<LiveEvent> headers = new ArrayList<>();
    public List<Criteria> homeCriteria = null;
    public List<Criteria> awayCriteria = null;
    public List<String> channels = null;

    public boolean finished = false;
    public boolean postponed = false;

    public String homeTotal;
    public String awayTotal;
    public String homeBonus;
    public String awayBonus;
    public String homeSetsWon;
    public String awaySetsWon;

    /**
     * Trims the input, then parses it with the shared yyyy-MM-dd HH:mm:ss pattern in the default
     * locale and time zone. A ParseException is rethrown unchecked, so bad input aborts the
     * caller.
     */
    public void setDate(String s) {
        try {
            this.date = dateFormat.parse(s.trim());
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
    }

    public void setHomeTotal(String s) {
        this.homeTotal = s.trim();
    }

    public void setAwayTotal(String s) {
        this.awayTotal = s.trim();
    }

    public void setHomeSetsWon(String s) {
        this.homeSetsWon = s.trim();
    }

    public void setAwaySetsWon(String s) {
        this.awaySetsWon = s.trim();
    }

    /**
     * Null fields count as "0". Total, bonus and sets won are summed into homeSetsWon, then the
     * argument is added to give homeTotal. Example: total "1", bonus "0", sets "2", s "3" gives
     * homeSetsWon "3" and homeTotal "6". Non-numeric text throws NumberFormatException.
     */
    public void addHomeScore(String s) {

        if (homeTotal == null) homeTotal = "0";
        if (homeBonus == null) homeBonus = "0";
        if (homeSetsWon == null) homeSetsWon = "0";

        int home_total = Integer.parseInt(homeTotal);
        int home_bonus = Integer.parseInt(homeBonus);
        int home_set = Integer.parseInt(homeSetsWon);
        int away = Integer.parseInt(s);

        int total = home_total + home_bonus + home_set;
        homeSetsWon = String.valueOf(total);
        total += away;
        homeTotal = String.valueOf(total);
    }

    /**
     * Same steps as addHomeScore, applied to the away fields.
     */
    public void addAwayScore(String s) {

        if (awayTotal == null) awayTotal = "0";
        if (awayBonus == null) awayBonus = "0";
        if (awaySetsWon == null) awaySetsWon = "0";

        int away_total = Integer.parseInt(awayTotal);
        int away_bonus = Integer.parseInt(awayBonus);
        int away_set = Integer.parseInt(awaySetsWon);
        int home = Integer.parseInt(s);

        int total = away_total + away_bonus + away_set;
        awaySetsWon = String.valueOf(total);
        total += home;
        awayTotal = String.valueOf(total);
    }

    /**
     * headers gets a new list rather than being emptied, so a copy made earlier keeps the old
     * list. The Sides are dropped, not cleared.
     */
    public void reset() {
        id = null;
        home = null;
        away = null;
        homeFormation = null;
        awayFormation = null;
        title = null;
        statusId = null;
        tournamentId = null;
        tournamentName = "";
        homeTotal = null;
        awayTotal = null;
        homeBonus = null;
        awayBonus = null;
        homeSetsWon = null;
        awaySetsWon = null;
        status = null;
        note = null;
        code = null;
        homeTeam = null;
        tournamentLogo = null;
        date = null;
        headers = new ArrayList<>();
        homeCriteria = null;
        awayCriteria = null;
        channels = null;
        finished = false;
        postponed = false;
    }

    /**
     * Shallow copy: the sides, headers, criteria and channels are shared with the original.
     */
    public Game copy() {
        Game obj = new Game();
        obj.id = id;
        obj.home = home;
        obj.away = away;
        obj.homeFormation = homeFormation;
        obj.awayFormation = awayFormation;
        obj.title = title;
        obj.statusId = statusId;
        obj.tournamentId = tournamentId;
        obj.tournamentName = tournamentName;
        obj.homeTotal = homeTotal;
        obj.awayTotal = awayTotal;
        obj.homeBonus = homeBonus;
        obj.awayBonus = awayBonus;
        obj.homeSetsWon = homeSetsWon;
        obj.awaySetsWon = awaySetsWon;
        obj.status = status;
        obj.note = note;
        obj.code = code;
        obj.homeTeam = homeTeam;
        obj.tournamentLogo = tournamentLogo;
        obj.date = date;
        obj.headers = headers;
        obj.homeCriteria = homeCriteria;
        obj.awayCriteria = awayCriteria;
        obj.channels = channels;
        obj.finished = finished;
        obj.postponed = postponed;
        return obj;
    }

    /**
     * Sets won, when non-empty, is shown in place of the total; the result may be null when both
     * are unset.
     */
    public String getHomeLabel() {
        return (homeSetsWon != null && homeSetsWon.length() > 0) ? homeSetsWon : homeTotal;
    }

    public String getAwayLabel() {
        return (awaySetsWon != null && awaySetsWon.length() > 0) ? awaySetsWon : awayTotal;
    }

    /**
     * An empty total is computed from bonus plus sets won and stored. Example: bonus "1", sets "2"
     * gives "3", and later calls return the stored "3".
     */
    public String getHomeTotal() {
        if (homeTotal != null && homeTotal.length() > 0) {
            return homeTotal;
        } else {
            int bonus = (homeBonus != null && !homeBonus.equals("")) ? Integer.parseInt(homeBonus) : 0;
            int won = (homeSetsWon != null && !homeSetsWon.equals("")) ? Integer.parseInt(homeSetsWon) : 0;
            homeTotal = String.valueOf(bonus + won);
            return homeTotal;
        }
    }

    public String getAwayTotal() {
        if (awayTotal != null && awayTotal.length() > 0) {
            return awayTotal;
        } else {
            int bonus = (awayBonus != null && !awayBonus.equals("")) ? Integer.parseInt(awayBonus) : 0;
            int won = (awaySetsWon != null && !awaySetsWon.equals("")) ? Integer.parseInt(awaySetsWon) : 0;
            awayTotal = String.valueOf(bonus + won);
            return awayTotal;
        }
    }

    /**
     * A new formatter is built on each call, so any SimpleDateFormat pattern can be passed.
     */
    public String formatDate(String format) {
        if (date == null)
            return "";
        else
            return new SimpleDateFormat(format, Locale.getDefault()).format(date);
    }

    /**
     * With sets won present, each side's total minus its sets won is shown. Example: home 5 with 4
     * sets, away 3 with 1 set gives "1-2 d.c.r.". With no sets won but a home bonus, the text is
     * "d.t.s."; otherwise it is "".
     */
    public String getScoreText() {
        String qq = "";
        if (this.homeSetsWon != null && this.homeSetsWon.length() > 0) {
            int home_ = Integer.parseInt(this.homeTotal);
            int away_ = Integer.parseInt(this.awayTotal);
            home_ -= Integer.parseInt(this.homeSetsWon);
            away_ -= Integer.parseInt(this.awaySetsWon);
            qq = home_ + "-" + away_ + " d.c.r.";
        } else {
            if (this.homeBonus != null && this.homeBonus.length() > 0) {
                qq = "d.t.s.";
            }
        }
        return qq;
    }

    /**
     * Example: "ABC 2-1 XYZ". It returns "" if either Side or either label is null.
     */
    public String getTitle() {
        if (home == null || away == null || getHomeLabel() == null || getAwayLabel() == null) {
            return "";
        }
        return home.shortName + " " + getHomeLabel() + "-" + getAwayLabel() + " " + away.shortName;
    }

    /**
     * Shared by setDate on every Game instance.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

}
