/*
 * Wraps one tournament list entry from the API. The constructor parses the start timestamp once
 * and resolves enrollment for the given player name once. Each date helper treats a start that
 * failed to parse as null, which gives an empty formatted string and a tournament that has not
 * started. isOpenOrActive combines enrollment, finish state and start time into one flag.
 */
package com.norroren.valorandvictory.PBEM.models;

import com.norroren.valorandvictory.PBEM.api.models.responses.tournaments.TournamentsListModel;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Tournament implements IGame {

    private TournamentsListModel model;
    private Boolean playerIsEnrolled;
    /**
     * The X pattern accepts either a Z or a numeric offset such as +02 at the end of an ISO-style
     * timestamp.
     */
    private SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssX");
    private SimpleDateFormat outputFormat = new SimpleDateFormat("EEE, MMM dd, yyyy HH:mm z");
    private Date startDate;

    public Tournament(TournamentsListModel model, String playerName) {
        this.model = model;
        try {
            // Any parse failure, including a null StartDateTime, is caught and leaves startDate
            // null instead of failing construction.
            startDate = inputFormat.parse(this.model.StartDateTime);
        } catch (Exception e) {
            startDate = null;
        }

        this.playerIsEnrolled = model.isPlayerEnrolled(playerName);
    }

    public String getTournamentName() { return model.Title; }

    public int getTournamentID() {
        return model.TournamentID;
    }

    public String getStartDateString() {
        return model.StartDateTime;
    }

    public Date getStartDate() {
        return startDate;
    }

    public String getLink() {
        return model.LinkURL;
    }

    public String getFormattedStartDateString() {
        String formattedStartDateString = "";
        if (getStartDate() != null) {
            formattedStartDateString = outputFormat.format(getStartDate());
        }
        return formattedStartDateString;
    }

    public boolean hasStarted() {
        boolean hasStarted = false;
        // Compares against the current time on each call, and an unparsed start never counts as
        // started.
        if (getStartDate() != null &&
                getStartDate().before(Calendar.getInstance().getTime())) {
            hasStarted = true;
        }
        return hasStarted;
    }

    public Boolean isPlayerEnrolled() {
        return playerIsEnrolled;
    }

    public Boolean isFinished() { return model.isFinished(); }

    public Boolean isOpenOrActive() {
        boolean isOpenOrActive = false;
        // True when the player is enrolled and the tournament is not finished, or when it has not
        // started. For example, enrolled plus finished plus started gives false, while a null
        // start date makes hasStarted false and so returns true.
        if ((isPlayerEnrolled() && !isFinished()) || !hasStarted()) {
            isOpenOrActive = true;
        }
        return isOpenOrActive;
    }

    public int getCurrentRound() {
        return model.ActualRoundNum;
    }
}
