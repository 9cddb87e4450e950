/*
 * Contract for accomplishment objects that report an integer importance;
 * LeaderboardAccomplishmentTO implements it.
 */
package com.garbevik.multiplayer.to.players.accomplishment;

public interface AccomplishmentImportance {
	int getImportance();
}
