package com.caltevan.akario.asynctasks;

import com.caltevan.akario.model.RosterModel;

/**
 * Receives the roster model a lookup found, or null when there is none.
 */
public interface RosterLoadAsync {
    void onRosterLoadComplete(RosterModel rosterModel);
}
