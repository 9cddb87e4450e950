// Part of the game server's stand-in (see GameServerStandIn): keeps in memory what clients send, and
// serves it back: players (sign-up, tokens, properties, avatars, statistics), leaderboards, live stats (also from play),
// question ratings, reports, category opinions, communication logs and submitted (factory) questions.
package standin.server;

import static standin.server.GameServerStandIn.on;

import com.garbevik.multiplayer.to.SuperCategoryStats;
import com.garbevik.multiplayer.to.category.CategoryOpinion;
import com.garbevik.multiplayer.to.category.SuperCategory;
import com.garbevik.multiplayer.to.factory.QuestionStatus;
import com.garbevik.multiplayer.to.leaderboards.LeaderboardsName;
import com.garbevik.multiplayer.to.players.PlayerResultTO;
import com.garbevik.multiplayer.to.players.PlayerStatistic;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.function.Predicate;

import static standin.server.GameServerStandIn.obj;

final class Store {
    static final String ALLTIME = "ALLTIME", ALL_COUNTRIES = "ALL_COUNTRIES";

    static final class Account {
        final String id;
        String token = UUID.randomUUID().toString(), email, password, facebookId;

        Account(String id) {
            this.id = id;
        }
    }

    private final GameServerStandIn server;
    private final Map<String, Account> accounts = new HashMap<>();
    /** Properties by player id, bots' too (NAME, AVATAR, LEVEL, COUNTRY, ...). */
    final Map<String, Map<String, String>> props = new HashMap<>();
    private final Map<String, Map<String, Double>> stats = new HashMap<>();
    /** Scores by player id, per "name|category|period|country". */
    private final Map<String, Map<String, Double>> boards = new HashMap<>();
    private final Map<SuperCategory, Map<SuperCategoryStats, Double>> categoryStats = new EnumMap<>(SuperCategory.class);
    private final Map<String, List<double[]>> metrics = new HashMap<>();
    private final Map<String, byte[]> avatars = new HashMap<>();
    final Map<Long, int[]> ratings = new HashMap<>();
    final List<Map<String, String>> reports = new ArrayList<>(), opinions = new ArrayList<>(), logs = new ArrayList<>();
    private final Map<Long, Map<String, Object>> factory = new LinkedHashMap<>();
    private long lastPlayer, lastFactoryQuestion;

    Store(GameServerStandIn server) {
        this.server = server;
    }

    void routes(Map<String, GameServerStandIn.Route> r) {
        on(r, "mp", q -> {
            if (q.path.size() != 1) throw new GameServerStandIn.Fail(404, "no endpoint mp/" + String.join("/", q.path));
            return "OK";
        });
        on(r, "mp/players/v2/getNewPlayerId", q -> signUp(newAccount(q.q("country"))));
        on(r, "mp/players/signUp/email", q -> {
            Account known = find(a -> q.q("email").equals(a.email));
            if (known != null && !known.password.equals(q.q("password"))) throw new GameServerStandIn.Fail(401, "wrong password");
            Account account = known != null ? known : account(q.opt("playerId"), q.opt("playerToken"), q.opt("country"));
            account.email = q.q("email");
            account.password = q.q("password");
            return signUp(account);
        });
        on(r, "mp/players/signUp/facebook", q -> {
            Account known = find(a -> q.q("facebookId").equals(a.facebookId));
            Account account = known != null ? known : account(q.opt("playerId"), q.opt("playerToken"), q.opt("country"));
            linkFacebook(account, q.q("facebookId"), q.opt("name"));
            return signUp(account);
        });
        on(r, "mp/players/addFacebookId", q -> {
            Account account = auth(q.q("playerId"), q.q("playerToken"));
            linkFacebook(account, q.q("facebookId"), q.opt("name"));
            return obj("value", account.token);
        });
        on(r, "mp/players/resetPassword", q -> {
            if (find(a -> q.q("email").equals(a.email)) == null) throw new GameServerStandIn.Fail(404, "unknown email");
            return obj("value", "OK");
        });
        on(r, "mp/players/changePassword", q -> {
            Account account = accounts.get(q.q("playerId"));
            if (account == null) throw new GameServerStandIn.Fail(404, "unknown player");
            boolean byToken = q.opt("playerToken") != null;
            boolean allowed = byToken ? account.token.equals(q.opt("playerToken")) : Objects.equals(account.password, q.opt("oldPassword"));
            if (!allowed) throw new GameServerStandIn.Fail(401, byToken ? "invalid playerToken" : "wrong old password");
            if (!q.q("newPassword").equals(q.q("newPasswordRepeated"))) throw new GameServerStandIn.Fail(400, "the passwords differ");
            account.password = q.q("newPassword");
            return obj("value", "OK");
        });
        on(r, "mp/players/changeName", q -> {
            props(q.q("playerId")).put("NAME", q.q("suggestedName"));
            return obj("value", q.q("suggestedName"));
        });
        on(r, "mp/players/changeCountry", q -> {
            props(q.p(0)).put("COUNTRY", q.q("country"));
            return obj("value", q.q("country"));
        });
        GameServerStandIn.Route setProperty = q -> {
            auth(q.p(0), q.q("playerToken"));
            props(q.p(0)).put(q.q("propertyName"), q.q("value"));
            return true;
        };
        on(r, "mp/players/player/setProperty", setProperty);
        on(r, "mp/players/v2/player/setProperty", setProperty);
        GameServerStandIn.Route setProperties = q -> {
            auth(q.p(0), q.q("playerToken"));
            Map<?, ?> sent = server.moshi.adapter(Map.class).fromJson(q.q("properties"));
            sent.forEach((name, value) -> props(q.p(0)).put(String.valueOf(name), String.valueOf(value)));
            // v2 keeps the data's version beside it, as the synced player data reads it back ("ver")
            if (q.opt("ver") != null) props(q.p(0)).put("ver", q.opt("ver"));
            return true;
        };
        on(r, "mp/players/player/setProperties", setProperties);
        on(r, "mp/players/v2/player/setProperties", setProperties);
        on(r, "mp/players/player/getProperty", q -> obj("value", props(q.p(0)).get(q.q("propertyName"))));
        on(r, "mp/players/player/getAllProperties", q -> props(q.p(0)));
        on(r, "mp/players/player/getProperties", q -> {
            Map<String, String> out = new LinkedHashMap<>();
            for (String name : q.q("propertyNames").split(",")) {
                if (props(q.p(0)).containsKey(name)) out.put(name, props(q.p(0)).get(name));
            }
            return out;
        });
        on(r, "mp/players/player/startSession", q -> {
            props(q.p(0)).put("LAST_LOGIN", String.valueOf(System.currentTimeMillis()));
            return UUID.randomUUID().toString();
        });
        on(r, "mp/players/avatar/uploadAvatar", q -> {
            auth(q.p(0), q.q("playerToken"));
            if (q.files.isEmpty()) throw new GameServerStandIn.Fail(400, "no file");
            avatars.put(q.p(0), q.files.values().iterator().next());
            String url = "http://localhost:" + server.httpPort + "/mp/players/player/avatar/" + q.p(0);
            props(q.p(0)).put("AVATAR", url);
            return obj("value", url);
        });
        on(r, "mp/players/player/avatar", q -> {
            if (!avatars.containsKey(q.p(0))) throw new GameServerStandIn.Fail(404, "no avatar");
            return avatars.get(q.p(0));
        });
        on(r, "mp/players/join", q -> "OK");
        on(r, "mp/players/facebookId2PlayerId", q -> {
            Account account = find(a -> q.q("facebookId").equals(a.facebookId));
            return obj("value", account == null ? null : account.id);
        });
        on(r, "mp/players/facebookIds2PlayerIds", q -> {
            Map<String, String> out = new LinkedHashMap<>();
            for (String facebookId : q.q("facebookIds").split(",")) {
                Account account = find(a -> facebookId.equals(a.facebookId));
                if (account != null) out.put(facebookId, account.id);
            }
            return out;
        });
        on(r, "mp/players/statistics/get", q -> stats(q.p(0)).getOrDefault(q.q("playerStatistic")
                + (q.opt("superCategory") == null ? "" : "_" + q.opt("superCategory")), 0.0));
        on(r, "mp/players/statistics/getMany", q -> {
            Map<String, Double> out = new LinkedHashMap<>();
            for (String prefix : q.q("prefixes").split(",")) {
                String pattern = "\\Q" + prefix.replace("*", "\\E.*\\Q") + "\\E";
                stats(q.p(0)).forEach((name, value) -> {
                    if (name.matches(pattern)) out.put(name, value);
                });
            }
            return out;
        });
        on(r, "mp/players/statistics/getAll", q -> {
            Map<String, Double> out = new LinkedHashMap<>();
            for (PlayerStatistic statistic : PlayerStatistic.values()) {
                if (stats(q.p(0)).containsKey(statistic.name())) out.put(statistic.name(), stats(q.p(0)).get(statistic.name()));
            }
            return out;
        });

        on(r, "mp/leaderboards/incrementScore", q -> {
            String period = q.opt("yearAndMonth");
            increment(q.p(0), q.q("category"), q.q("playerId"), q.q("playerCountry"), Double.parseDouble(q.q("score")),
                    period == null ? new String[]{ALLTIME, month()} : new String[]{period});
            return "OK";
        });
        on(r, "mp/leaderboards/getPlayerRank", q -> (long) rankOf(ranking(q), q.q("playerId")) + 1);
        on(r, "mp/leaderboards/getScores", q -> {
            int count = Integer.parseInt(q.q("count")), from = Integer.parseInt(q.q("page")) * count;
            return rows(ranking(q), from, from + count);
        });
        on(r, "mp/leaderboards/getScoresRange", q -> rows(ranking(q), Integer.parseInt(q.q("start")) - 1, Integer.parseInt(q.q("end"))));
        on(r, "mp/leaderboards/getCompletePlayerScore", q -> {
            List<Map.Entry<String, Double>> ranking = ranking(q);
            int at = rankOf(ranking, q.q("playerId"));
            int near = q.opt("playersNextToCount") == null ? 2 : Integer.parseInt(q.opt("playersNextToCount"));
            int top = q.opt("topPlayersCount") == null ? 3 : Integer.parseInt(q.opt("topPlayersCount"));
            return obj("topPlayers", rows(ranking, 0, top),
                    "playersJustHigher", at < 0 ? Collections.emptyList() : rows(ranking, at - near, at),
                    "playersJustLower", at < 0 ? Collections.emptyList() : rows(ranking, at + 1, at + 1 + near),
                    "playerHimself", at < 0 ? null : rows(ranking, at, at + 1).get(0),
                    "leaderboardSize", (long) ranking.size());
        });

        on(r, "mp/livestats/putMetricData", q -> {
            metric(q.q("name"), q.opt("value") == null ? 0 : Double.parseDouble(q.opt("value")));
            return "OK";
        });
        on(r, "mp/livestats/getStatistics", q -> {
            long since = System.currentTimeMillis() - Long.parseLong(q.p(1));
            double[] values = metrics.getOrDefault(q.p(0), Collections.emptyList()).stream()
                    .filter(m -> m[0] >= since).mapToDouble(m -> m[1]).toArray();
            double sum = Arrays.stream(values).sum();
            return obj("sum", sum, "sampleCount", (double) values.length, "average", values.length == 0 ? 0.0 : sum / values.length,
                    "min", Arrays.stream(values).min().orElse(0), "max", Arrays.stream(values).max().orElse(0));
        });
        on(r, "mp/livestats/getLiveObjects", q -> server.rooms.liveObjects(q.p(0)));
        on(r, "mp/multiplayer/communicationLogger/join", q -> {
            logs.add(new HashMap<>(q.fields));
            return "OK";
        });
        on(r, "mp/multiplayer/superCategoryStats/getAll", q -> categoryStats);

        on(r, "mp/content/question/rate", q -> {
            ratings.computeIfAbsent(Long.parseLong(q.p(0)), id -> new int[2])[Boolean.parseBoolean(q.q("positiveRating")) ? 0 : 1]++;
            return "OK";
        });
        on(r, "mp/content/sendReport", q -> {
            Map<String, String> report = new HashMap<>(q.fields);
            report.put("questionId", q.p(0));
            reports.add(report);
            return "OK";
        });
        on(r, "mp/content/category/opinion", q -> {
            Map<String, String> opinion = new HashMap<>(q.fields);
            opinion.put("opinion", CategoryOpinion.valueOf(q.q("opinion")).name());
            opinion.put("categoryId", q.p(0));
            opinions.add(opinion);
            return "OK";
        });

        on(r, "mp/content/question/factory/submitNewQuestion", q -> {
            Map<String, Object> question = obj("questionId", ++lastFactoryQuestion, "playerId", q.q("playerId"),
                    "languageCode", q.q("languageCode"), "categoryId", q.opt("categoryId") == null ? null : Long.parseLong(q.opt("categoryId")));
            factory.put(lastFactoryQuestion, fill(question, q));
            metric("CREATE_QUESTION", 1);
            return obj("value", String.valueOf(lastFactoryQuestion));
        });
        on(r, "mp/content/question/factory/editQuestion", q -> {
            Map<String, Object> question = factory.get(Long.parseLong(q.q("questionId")));
            if (question == null) throw new GameServerStandIn.Fail(404, "unknown question");
            question.put("languageCode", q.q("languageCode"));
            fill(question, q);
            return obj("value", "OK");
        });
        on(r, "mp/content/question/factory/addTranslation", q -> {
            if (!factory.containsKey(Long.parseLong(q.q("questionId")))) throw new GameServerStandIn.Fail(404, "unknown question");
            Map<String, Object> question = obj("questionId", ++lastFactoryQuestion, "playerId", q.q("playerId"),
                    "languageCode", q.q("languageCode"), "translationOf", Long.parseLong(q.q("questionId")));
            factory.put(lastFactoryQuestion, fill(question, q));
            return obj("value", String.valueOf(lastFactoryQuestion));
        });
        on(r, "mp/content/question/factory/toComplete", q -> {
            List<String> excluded = Arrays.asList(String.valueOf(q.opt("excludeIds")).split(","));
            for (Map<String, Object> question : factory.values()) {
                if (QuestionStatus.TO_COMPLETE.name().equals(question.get("questionStatus")) && q.q("superCategory").equals(question.get("superCategory"))
                        && !excluded.contains(String.valueOf(question.get("questionId")))) return question;
            }
            throw new GameServerStandIn.Fail(404, "no question to complete");
        });
        on(r, "mp/content/question/factory/translate/getQuestion", q -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> question : factory.values()) {
                if (QuestionStatus.ACCEPTED.name().equals(question.get("questionStatus")) && q.q("superCategory").equals(question.get("superCategory"))
                        && !q.q("lang").equals(question.get("languageCode"))) out.add(question);
            }
            return out;
        });
        on(r, "mp/content/question/factory/getQuestions", q -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> question : factory.values()) {
                if (q.p(0).equals(question.get("playerId"))) out.add(question);
            }
            return out;
        });
    }

    /**
     * Takes the question's text fields and reviews it: REJECTED without content, correct answer or with
     * repeated answers, TO_COMPLETE while a wrong answer is blank, else ACCEPTED.
     */
    private static Map<String, Object> fill(Map<String, Object> question, GameServerStandIn.Req q) {
        question.put("superCategory", SuperCategory.valueOf(q.q("superCategory")).name());
        List<String> answers = new ArrayList<>();
        for (String name : new String[]{"questionContent", "correctAnswer", "answerB", "answerC", "answerD"}) {
            question.put(name, q.q(name).trim());
            if (!name.equals("questionContent") && !q.q(name).isBlank()) answers.add(q.q(name).trim().toLowerCase());
        }
        QuestionStatus status = q.q("questionContent").isBlank() || q.q("correctAnswer").isBlank() || new HashSet<>(answers).size() < answers.size()
                ? QuestionStatus.REJECTED : answers.size() < 4 ? QuestionStatus.TO_COMPLETE : QuestionStatus.ACCEPTED;
        question.put("questionStatus", status.name());
        return question;
    }

    private Account find(Predicate<Account> check) {
        for (Account account : accounts.values()) {
            if (check.test(account)) return account;
        }
        return null;
    }

    private Account newAccount(String country) {
        Account account = new Account("PLAYER:" + ++lastPlayer);
        accounts.put(account.id, account);
        props(account.id).put("NAME", "Player " + lastPlayer);
        if (country != null) {
            props(account.id).put("COUNTRY", country);
            metric("NEW_PLAYER_" + country, 1);
        }
        return account;
    }

    /** The player that the id and token name, or a new one. */
    private Account account(String playerId, String token, String country) {
        Account account = accounts.get(String.valueOf(playerId));
        return account != null && account.token.equals(token) ? account : newAccount(country);
    }

    private Account auth(String playerId, String token) {
        Account account = accounts.get(playerId);
        if (account == null || !account.token.equals(token)) throw new GameServerStandIn.Fail(401, "wrong player token");
        return account;
    }

    private void linkFacebook(Account account, String facebookId, String name) {
        account.facebookId = facebookId;
        props(account.id).put("FACEBOOK_ID", facebookId);
        if (name != null) props(account.id).put("NAME", name);
    }

    private static Map<String, Object> signUp(Account account) {
        return obj("playerId", account.id, "token", account.token);
    }

    /** Adds a sample of a live statistic, taken now: putMetricData's, and those of the stand-in's own events. */
    void metric(String name, double value) {
        metrics.computeIfAbsent(name, n -> new ArrayList<>()).add(new double[]{System.currentTimeMillis(), value});
    }

    Map<String, String> props(String playerId) {
        return props.computeIfAbsent(playerId, id -> new LinkedHashMap<>());
    }

    Map<String, Double> stats(String playerId) {
        return stats.computeIfAbsent(playerId, id -> new LinkedHashMap<>());
    }

    /** This month's period key as the client builds it (DateSelector, incrementScore): "YYYY:m", m from 0. */
    static String month() {
        return LocalDate.now().getYear() + ":" + (LocalDate.now().getMonthValue() - 1);
    }

    private void increment(String board, String category, String id, String country, double score, String... periods) {
        for (String period : periods) {
            for (String region : new String[]{country, ALL_COUNTRIES}) {
                boards.computeIfAbsent(board + "|" + category + "|" + period + "|" + region, key -> new HashMap<>()).merge(id, score, Double::sum);
            }
        }
    }

    private List<Map.Entry<String, Double>> ranking(GameServerStandIn.Req q) {
        List<Map.Entry<String, Double>> ranking = new ArrayList<>(boards.getOrDefault(
                q.p(0) + "|" + q.q("category") + "|" + q.q("yearAndMonth") + "|" + q.q("country"), Collections.emptyMap()).entrySet());
        ranking.sort(Map.Entry.<String, Double>comparingByValue().reversed().thenComparing(Map.Entry.comparingByKey()));
        return ranking;
    }

    private static int rankOf(List<Map.Entry<String, Double>> ranking, String playerId) {
        for (int i = 0; i < ranking.size(); i++) {
            if (ranking.get(i).getKey().equals(playerId)) return i;
        }
        return -1;
    }

    /** LeaderboardPlayerTO rows for the places from (inclusive, 0-based) to (exclusive). */
    private List<Map<String, Object>> rows(List<Map.Entry<String, Double>> ranking, int from, int to) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = Math.max(0, from); i < Math.min(to, ranking.size()); i++) {
            String id = ranking.get(i).getKey();
            Map<String, String> player = props.getOrDefault(id, Collections.emptyMap());
            rows.add(obj("id", id, "name", player.getOrDefault("NAME", id), "avatar", player.get("AVATAR"), "position", i + 1,
                    "score", ranking.get(i).getValue()));
        }
        return rows;
    }

    /** Adds one player's match result to the statistics and leaderboards. */
    void recordMatch(SuperCategory category, String playerId, String country, PlayerResultTO result, boolean bot) {
        int won = result.isWinner() ? 1 : 0;
        Map<SuperCategoryStats, Double> global = categoryStats.computeIfAbsent(category, c -> new EnumMap<>(SuperCategoryStats.class));
        global.merge(SuperCategoryStats.TOTAL_ANSWERS, (double) result.getTotalAnswers(), Double::sum);
        global.merge(SuperCategoryStats.TOTAL_CORRECT_ANSWERS, (double) result.getCorrectAnswers(), Double::sum);
        for (String board : new String[]{"TOTAL", category.name()}) {
            increment(LeaderboardsName.CORRECT_ANSWERS.value, board, playerId, country, result.getCorrectAnswers(), ALLTIME, month());
            increment(LeaderboardsName.FIRST_PLACES.value, board, playerId, country, won, ALLTIME, month());
            increment(LeaderboardsName.BEATEN_PLAYERS.value, board, playerId, country, result.getBeatenPlayers(), ALLTIME, month());
            increment(LeaderboardsName.COUNTRY.value, board, country, country, result.getCorrectAnswers(), ALLTIME, month());
        }
        if (bot) return;
        metric("COINS_EARNED", result.getCoins());
        Map<String, Double> s = stats(playerId);
        double correctBefore = s.getOrDefault(PlayerStatistic.TOTAL_CORRECT_ANSWERS.name(), 0.0);
        double correctNow = correctBefore + result.getCorrectAnswers();
        if (correctNow > 0) s.put(PlayerStatistic.AVERAGE_ANSWER_TIME_FOR_CORRECT_ANSWERS.name(), (s.getOrDefault(
                PlayerStatistic.AVERAGE_ANSWER_TIME_FOR_CORRECT_ANSWERS.name(), 0.0) * correctBefore
                + result.getAverageCorrectAnswerTime() * result.getCorrectAnswers()) / correctNow);
        s.merge(PlayerStatistic.TOTAL_GAMES_PLAYED.name(), 1.0, Double::sum);
        s.merge(PlayerStatistic.FIRST_PLACES_TAKEN.name(), (double) won, Double::sum);
        s.merge(PlayerStatistic.NUMBER_OF_PLAYERS_BEATEN.name(), (double) result.getBeatenPlayers(), Double::sum);
        s.merge(PlayerStatistic.NUMBER_OF_FASTEST_ANSWERS.name(), (double) result.getFastestAnswers(), Double::sum);
        s.put(PlayerStatistic.GAMES_WON_IN_A_ROW.name(), won == 0 ? 0 : s.getOrDefault(PlayerStatistic.GAMES_WON_IN_A_ROW.name(), 0.0) + 1);
        for (String suffix : new String[]{"", "_" + category.name()}) {
            s.merge(PlayerStatistic.TOTAL_ANSWERS.name() + suffix, (double) result.getTotalAnswers(), Double::sum);
            s.merge(PlayerStatistic.TOTAL_CORRECT_ANSWERS.name() + suffix, (double) result.getCorrectAnswers(), Double::sum);
        }
    }

    void recordGame(SuperCategory category) {
        categoryStats.computeIfAbsent(category, c -> new EnumMap<>(SuperCategoryStats.class)).merge(SuperCategoryStats.TOTAL_GAMES, 1.0, Double::sum);
    }
}
