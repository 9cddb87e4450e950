/*
 * Catalogue of messaging events, each pairing a topic template with the class of its payload and a
 * qos number. Callers fill the %s placeholders through getTopic, for example with a room value or
 * a language, and the main method prints sample topics.
 */
package com.garbevik.multiplayer.wamp;

import com.garbevik.multiplayer.lang.SupportedLanguage;
import com.garbevik.multiplayer.to.CurrentRoomsTO;
import com.garbevik.multiplayer.to.QuestionTO;
import com.garbevik.multiplayer.to.RoomStateChangedTO;
import com.garbevik.multiplayer.to.players.BasePlayerTO;
import com.garbevik.multiplayer.to.players.BestPendingPlayerTO;
import com.garbevik.multiplayer.to.result.QuestionResultNewTO;

import java.util.Locale;

public enum M2MEvent {
    /**
     * Only ROOM_ROUND_START_QUESTION and ROOM_ROUND_RESULT use qos 1; all the others use 0.
     */
    CURRENT_ROOMS("/current_rooms/%s", CurrentRoomsTO.class, 0),
    @Deprecated ROOM_STATE_CHANGED("/room/%s/state_changed", String.class, 0),
    ROOM_STATE_CHANGED_OBJ("/room/%s/state_changed_obj", RoomStateChangedTO.class, 0),
    ROOM_WAITING_PLAYERS_COUNT("/room/%s/waiting_players", Integer.class, 0),
    ROOM_ROUND_START_QUESTION("/room/%s/start_question", QuestionTO.class, 1),
    ROOM_ROUND_RESULT("/room/%s/result", QuestionResultNewTO.class, 1),
    ROOM_GAME_FINISHED("/room/%s/game_finished", String.class, 0),
    
    /**
     * Joined and left share the same template, which takes two arguments; the two events differ
     * only in payload class.
     */
    ROOM_PLAYER_JOINED("/room/%s/%s", BestPendingPlayerTO.class, 0),
    ROOM_PLAYER_LEFT("/room/%s/%s", String.class, 0),
    
    FRIEND_JOINED("/friend_joined/%s", BasePlayerTO.class, 0);
    
    private String topic;
    private Class messageType;
    private int qos;

    private M2MEvent(String topic, Class messageType, int qos) {
        this.topic = topic;
        this.messageType = messageType;
        this.qos = qos;
    }
    
    /**
     * Fills the template with String.format, so ROOM_ROUND_RESULT.getTopic("1") yields
     * "/room/1/result". Too few arguments throw MissingFormatArgumentException, and extra
     * arguments are ignored.
     */
    public final String getTopic(Object ... args) {
        return String.format(topic, args);
    }
    
    public final int getQos() {
		return qos;
	}
    
    public final Class getMessageType() {
        return messageType;
    }
    
    
    /**
     * Prints sample topics; CURRENT_ROOMS is formatted with whatever SupportedLanguage returns for
     * the default locale.
     */
    public static void main(String ...args) {
        System.out.println(M2MEvent.CURRENT_ROOMS.getTopic(SupportedLanguage.getSupportedLanguage(Locale.getDefault())));
        System.out.println(M2MEvent.ROOM_STATE_CHANGED.getTopic("1"));
        System.out.println(M2MEvent.ROOM_ROUND_START_QUESTION.getTopic("1"));
        System.out.println(M2MEvent.ROOM_ROUND_RESULT.getTopic("1"));
        System.out.println(M2MEvent.ROOM_WAITING_PLAYERS_COUNT.getTopic("1"));
        System.out.println(M2MEvent.ROOM_GAME_FINISHED.getTopic("1"));
    }
    
}
