/*
 * Describes one leaderboard placing by its placement type and the country, category and time
 * period it was earned in, and derives an importance value from them. Equality and hashing cover
 * all four fields and tolerate nulls, so instances can serve as set or map keys. getImportance
 * starts from the type's base rank in LeaderboardAccomplishmentType and lowers it once for each
 * broad scope value.
 */
package com.garbevik.multiplayer.to.players.accomplishment;

public class LeaderboardAccomplishmentTO implements AccomplishmentImportance {

    private LeaderboardAccomplishmentType leaderboardAccomplishmentType;
    private String country;
    private String category;
    private String timePeriod;
    public LeaderboardAccomplishmentTO() {

    }

    public LeaderboardAccomplishmentTO(LeaderboardAccomplishmentType leaderboardAccomplishmentType, String country, String category, String timePeriod) {
        this.leaderboardAccomplishmentType = leaderboardAccomplishmentType;
        this.country = country;
        this.category = category;
        this.timePeriod = timePeriod;
    }

    public LeaderboardAccomplishmentType getLeaderboardAccomplishmentType() {
        return leaderboardAccomplishmentType;
    }

    public void setLeaderboardAccomplishmentType(LeaderboardAccomplishmentType leaderboardAccomplishmentType) {
        this.leaderboardAccomplishmentType = leaderboardAccomplishmentType;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getTimePeriod() {
        return timePeriod;
    }

    public void setTimePeriod(String timePeriod) {
        this.timePeriod = timePeriod;
    }

    @Override
    public String toString() {
        return "LeaderboardAccomplishmentTO{" +
                "leaderboardAccomplishmentType=" + leaderboardAccomplishmentType +
                ", country='" + country + '\'' +
                ", category='" + category + '\'' +
                ", timePeriod='" + timePeriod + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LeaderboardAccomplishmentTO that = (LeaderboardAccomplishmentTO) o;

        // Enum constants are singletons, so an identity comparison is enough for the type.
        if (leaderboardAccomplishmentType != that.leaderboardAccomplishmentType) return false;
        if (country != null ? !country.equals(that.country) : that.country != null) return false;
        if (category != null ? !category.equals(that.category) : that.category != null)
            return false;
        return !(timePeriod != null ? !timePeriod.equals(that.timePeriod) : that.timePeriod != null);

    }

    @Override
    public int hashCode() {
        // Combines the same four fields as equals using the 31-multiplier scheme, with null fields
        // counting as 0, so equal objects always get equal hashes.
        int result = leaderboardAccomplishmentType != null ? leaderboardAccomplishmentType.hashCode() : 0;
        result = 31 * result + (country != null ? country.hashCode() : 0);
        result = 31 * result + (category != null ? category.hashCode() : 0);
        result = 31 * result + (timePeriod != null ? timePeriod.hashCode() : 0);
        return result;
    }

	@Override
	public int getImportance() {
		// Needs a non-null type, country, time period and category, because each one is
		// dereferenced. Each match of ALL_COUNTRIES, ALLTIME or TOTAL subtracts one, but the rank
		// never drops below 1: TOP_10 (5) with all three gives 2, while FIRST_PLACE (4) with all
		// three gives 1.
		Integer importanceRank = leaderboardAccomplishmentType.getImportanceRank();
		if (this.getCountry().equals("ALL_COUNTRIES") && importanceRank > 1) {
			importanceRank-=1;
		}
		if (this.getTimePeriod().equals("ALLTIME") && importanceRank > 1) {
			importanceRank-=1;
		}
		if (this.getCategory().equals("TOTAL") && importanceRank> 1) {
			importanceRank-=1;
		}
		return importanceRank;
	}

	public void foo() {
	}

}
