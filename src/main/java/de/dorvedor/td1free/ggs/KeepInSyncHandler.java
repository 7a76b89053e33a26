/*
 * Keeps per-map high scores and award unlocks consistent between local storage and Google Play
 * Games leaderboards and achievements. A flag persisted in the app's SharedPreferences records
 * whether a sync is still owed; it defaults to true and is set whenever a score cannot go online.
 * onGamePlayEnded submits a finished game's score at once when signed in, otherwise it sets the
 * flag, and it reports the outcome through one static observer. synchronizeLeaderboards and
 * synchronizeAchievements do a two-way merge. Each returns early unless the helper exists and is
 * signed in, and each does its work in asynchronous result callbacks.
 */
package de.dorvedor.td1free.ggs;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;

import de.dorvedor.td1free.TD;
import de.dorvedor.td1free.TDGameHelper;
import de.dorvedor.td1free.fw.maps.MapDescriptorRegistry;

import java.util.ArrayList;
import java.util.List;

/**
 * Store scores/awards local & synchronize them them with ggs
 *
 */

public class KeepInSyncHandler {
    /**
     * In-memory copy of the persisted flag, refreshed by every isSyncRequired call;
     * setSyncRequired compares against this cached value.
     */
    private static boolean _isSyncRequired;
    private static SharedPreferences _preferences;

    /**
     * Opens the preferences named TD.APP on first use, so TDGameHelper's instance and context must
     * already exist by then.
     */
    private static SharedPreferences getPreferences(){
        if(_preferences==null){
            _preferences = TDGameHelper.getInstance().getContext().getSharedPreferences(TD.APP, Context.MODE_PRIVATE);
        }
        return _preferences;
    }

    public static boolean isSyncRequired() {
        // Reads the stored flag on each call and defaults to true when it was never written, so a
        // fresh install reports that a sync is needed; the value also refreshes the cache.
        _isSyncRequired=getPreferences().getBoolean("KeepInSyncHandler.isSyncRequired",true);
        TD.logInfo("KeepInSyncHandler->isSyncRequired" + _isSyncRequired);
        return _isSyncRequired;
    }

    public static void setSyncRequired(boolean isSyncRequired) {
        // Writes only when the value differs from the cached field; commit() writes synchronously
        // on the calling thread.
        if(isSyncRequired!= _isSyncRequired){
            _isSyncRequired = isSyncRequired;
            SharedPreferences.Editor e =getPreferences().edit();
            e.putBoolean("KeepInSyncHandler.isSyncRequired", _isSyncRequired);
            e.commit();
            TD.logInfo("KeepInSyncHandler->setSyncRequired" + _isSyncRequired);
        }
        else {
            TD.logInfo("KeepInSyncHandler->setSyncRequired" + _isSyncRequired + " (unchanged)");
        }
    }

    public static void onGamePlayEnded(int playerScore, MapDescriptorRegistry.MapDescriptor mapDescriptor){
        // The null check comes first so isSignedIn is never called on a missing helper.
        if(TDGameHelper.getInstance()!=null && TDGameHelper.getInstance().isSignedIn()) {
            TD.logInfo("KeepInSyncHandler->onGamePlayEnded->isSignedIn=true");

            GoogleApiClient apiClient = TDGameHelper.getInstance().getApiClient();

            // update highscore online immediately
            TD.logInfo("KeepInSyncHandler->onGamePlayEnded->submitScoreImmediate");
            // submitScoreImmediate returns a pending result, so this method returns before the
            // callback runs and the observer learns the outcome asynchronously.
            Games.Leaderboards.submitScoreImmediate(apiClient,mapDescriptor.getLeaderboardId(), playerScore).setResultCallback(
                    new ResultCallback<Leaderboards.SubmitScoreResult>() {
                        @Override
                        public void onResult(Leaderboards.SubmitScoreResult res) {
                            Status status = res.getStatus();
                            if(status.isSuccess()) {
                                TD.logInfo("KeepInSyncHandler->onGamePlayEnded->submitScoreImmediate->onResult=Success");
                                if(_observer!=null){
                                    _observer.onScoreSubmit(OnScoreSubmitObserver.STATUS_SUCCESS_SCORE,null);
                                }
                            }
                            else {
                                TD.logInfo("KeepInSyncHandler->onGamePlayEnded->submitScoreImmediate->onResult=Failure");
                                // mark for later synchronization
                                setSyncRequired(true);
                                if(_observer!=null){
                                    _observer.onScoreSubmit(OnScoreSubmitObserver.STATUS_ERROR_NETWORK,null);
                                }
                            }
                        }
                    }
            );
        }
        else {
            TD.logInfo("KeepInSyncHandler->onGamePlayEnded->isSignedIn=false");
            // Play while signed out still counts as a local success: the flag is set and the
            // observer gets STATUS_SUCCESS_LOCAL_SCORE synchronously, before this method returns.
            setSyncRequired(true);

            if(_observer!=null){
                _observer.onScoreSubmit(OnScoreSubmitObserver.STATUS_SUCCESS_LOCAL_SCORE,null);
            }
        }
    }

    /**
     * Single observer slot shared by all callbacks; setting a new one replaces the old one, and
     * null turns notifications off because each notify checks for null.
     */
    private static OnScoreSubmitObserver _observer;
    public static void setOnScoreSubmitObserver(OnScoreSubmitObserver observer){
        _observer=observer;
    }
    public interface OnScoreSubmitObserver
    {
        // status values status for onScoreSubmit-Callback
        static final int STATUS_SUCCESS_SCORE=0;
        static final int STATUS_SUCCESS_LOCAL_SCORE=2;
        static final int STATUS_ERROR_NETWORK=3;
        /**
         * status is one of the constants above; every call in this class passes null as error.
         */
        void onScoreSubmit(int status, final Exception error);
    }

    // synchronise leaderboards
    public static void synchronizeLeaderboards( final List<MapDescriptorRegistry.MapDescriptor> mapDescriptors){
        TD.logInfo("KeepInSyncHandler->synchronizeLeaderboards");

        // check if notSignedIn->Nothing to synch, return
        if(TDGameHelper.getInstance()==null)
        {
            TD.logError("KeepInSyncHandler->synchronizeLeaderboards..TDGameHelper not initialized");
            return;
        }
        else if(!TDGameHelper.getInstance().isSignedIn()) {
            TD.logInfo("KeepInSyncHandler->synchronizeLeaderboards..notSignedIn->Return");
            return;
        }

        final GoogleApiClient apiClient = TDGameHelper.getInstance().getApiClient();
        for ( final  MapDescriptorRegistry.MapDescriptor descriptor: mapDescriptors){
            // Sponsored map descriptors are skipped. Each other map issues its own load request,
            // so the callbacks may arrive in any order.
            if (!(descriptor instanceof MapDescriptorRegistry.SponsoredMapDescriptor)){
                TD.logInfo("KeepInSyncHandler->synchronizeLeaderboard "+descriptor.getName());
                int timeSpan = 2;
                int leaderboardCollection = 1;
                Games.Leaderboards.loadCurrentPlayerLeaderboardScore(apiClient, descriptor.getLeaderboardId(), timeSpan, leaderboardCollection).setResultCallback(
                        new ResultCallback<Leaderboards.LoadPlayerScoreResult>() {
                            @Override
                            public void onResult(Leaderboards.LoadPlayerScoreResult results) {
                                TD.logInfo("KeepInSyncHandler->synchronizeLeaderboard..onResult "+descriptor.getName());
                                Status status = results.getStatus();
                                if (status.isSuccess()){
                                    // A missing online entry counts as 0, so any positive local
                                    // score is pushed. For example, local 1200 with no online
                                    // entry leads to submitScore with 1200.
                                    int highscoreOnline = 0;
                                    if(results.getScore()!=null)
                                        highscoreOnline = (int) results.getScore().getRawScore();

                                    // The merge keeps the higher score. Online 1500 against local
                                    // 1200 stores 1500 locally, and equal scores change nothing. A
                                    // failed load is ignored and leaves local data untouched.
                                    if(descriptor.getLocalHighScore()<highscoreOnline){
                                        TD.logInfo("KeepInSyncHandler->synchronizeLeaderboard..onResult..updateLocalHighscore "+highscoreOnline);
                                        // highscoreOnline is higher ->update descriptor
                                        descriptor.setHighScore( highscoreOnline);
                                        descriptor.store();
                                    }
                                    else if (descriptor.getLocalHighScore()>highscoreOnline){
                                        TD.logInfo("KeepInSyncHandler->synchronizeLeaderboard..onResult..submitScore "+descriptor.getLocalHighScore());
                                        // localHighscore is higher-> update leaderboard
                                        Games.Leaderboards.submitScore(apiClient,descriptor.getLeaderboardId(),descriptor.getLocalHighScore());
                                    }
                                }
                            }
                        });
            }
        }
    }

    public static void synchronizeAchievements( final List<MapDescriptorRegistry.MapDescriptor> mapDescriptors) {
        TD.logInfo("KeepInSyncHandler->synchronizeAchievements");
        // check if notSignedIn->Nothing to synch, return
        if(TDGameHelper.getInstance()==null)
        {
            TD.logError("KeepInSyncHandler->synchronizeAchievements..TDGameHelper not initialized");
            return;
        }
        else if(!TDGameHelper.getInstance().isSignedIn()) {
            TD.logInfo("KeepInSyncHandler->synchronizeAchievements..notSignedIn->Return");
            return;
        }

        // load, enumerate & merge Achivement Data
        final GoogleApiClient apiClient = TDGameHelper.getInstance().getApiClient();
        // With forceReload false, the API may answer from cached data instead of fetching fresh
        // data.
        boolean forceReload=false;
        Games.Achievements.load(apiClient,forceReload).setResultCallback( new ResultCallback<Achievements.LoadAchievementsResult>(){
            @Override
            public void onResult(final Achievements.LoadAchievementsResult loadAchievementsResult){
                Status status = loadAchievementsResult.getStatus();

                TD.logInfo("KeepInSyncHandler->synchronizeAchievements->onResult " + status);
                List<Achievement> achievements = new ArrayList<>();
                final AchievementBuffer buffer = loadAchievementsResult.getAchievements();
                // Items are gathered into a list for the merge. The buffer is released only at the
                // end, after the merge and the unlock calls have used them.
                for (Achievement a: buffer) {
                    achievements.add(a);
                }
                TD.logInfo("check " + achievements.size() + " achievements...");

                // sync achivements
                List<String> achievementsToUnlockOnline =syncGameServiceWithLocalData(mapDescriptors,achievements);
                // Each unlock is sent without a result callback; an empty list sends nothing.
                for (String id:achievementsToUnlockOnline) {
                    TD.logInfo("Unlock online "+ id);
                    Games.Achievements.unlock(apiClient, id);
                }

                TD.logInfo("KeepInSyncHandler->synchronizeAchievements->onResult..done ");
                buffer.release();
            }
        });
    }

    /**
     * For each achievement from the service: if it is unlocked online, its id is passed to every
     * map descriptor's updateLocalHighScoreAwards; if it is still locked online, its id is
     * collected when any map lists it as unlocked locally. The returned list holds the ids to
     * unlock online. For example, online A unlocked and B locked, with a map listing B, calls the
     * update with A on every map and returns [B].
     */
    private static List<String> syncGameServiceWithLocalData(List<MapDescriptorRegistry.MapDescriptor> mapDescriptors, List<Achievement> achivementsFromOnlineGameService){
        List<String> achivementsToUnlockOnline = new ArrayList<>();
        // update local awards from achievements unlocked online, collect locally unlocked ones still locked online
        for (Achievement establishedAchivement: achivementsFromOnlineGameService) {
            if(establishedAchivement.getState()==Achievement.STATE_UNLOCKED) {
                for(MapDescriptorRegistry.MapDescriptor mapDescriptor:mapDescriptors) {
                    mapDescriptor.updateLocalHighScoreAwards(establishedAchivement.getAchievementId());
                }
            }

            else {
                if(isAchievementUnlockedLocally( mapDescriptors,establishedAchivement.getAchievementId()))
                    achivementsToUnlockOnline.add(establishedAchivement.getAchievementId());
            }
        }

        return  achivementsToUnlockOnline;
    }

    /**
     * Compares the id with equals against every descriptor's unlocked ids and returns false when
     * all lists are empty. The break ends only the inner loop, so the remaining maps are still
     * scanned after a match, which leaves the result true.
     */
    private static boolean isAchievementUnlockedLocally(List<MapDescriptorRegistry.MapDescriptor> mapDescriptors,String achievementid ){
        boolean isUnlocked = false;
        for(MapDescriptorRegistry.MapDescriptor mapDescriptor:mapDescriptors) {
            List<String> awards = mapDescriptor.getUnlockedAchivementIds();
            for(String ach: awards){
                if(ach.equals(achievementid))
                {
                    isUnlocked=true;
                    break;
                }
            }
        }
        return  isUnlocked;
    }
}
