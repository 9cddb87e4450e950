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

    void routes(Map<String, GameServerStandIn.Route> routes) {
        on(routes, "mp", request -> {
            if (request.path.size() != 1) throw new GameServerStandIn.Fail(404, "no endpoint mp/" + String.join("/", request.path));
            return "OK";
        });
        on(routes, "mp/players/v2/getNewPlayerId", request -> signUp(newAccount(request.param("country"))));
        on(routes, "mp/players/signUp/email", request -> {
            Account known = find(a -> request.param("email").equals(a.email));
            if (known != null && !known.password.equals(request.param("password"))) throw new GameServerStandIn.Fail(401, "wrong password");
            Account account = known != null ? known : account(request.opt("playerId"), request.opt("playerToken"), request.opt("country"));
            account.email = request.param("email");
            account.password = request.param("password");
            return signUp(account);
        });
        on(routes, "mp/players/signUp/facebook", request -> {
            Account known = find(a -> request.param("facebookId").equals(a.facebookId));
            Account account = known != null ? known : account(request.opt("playerId"), request.opt("playerToken"), request.opt("country"));
            linkFacebook(account, request.param("facebookId"), request.opt("name"));
            return signUp(account);
        });
        on(routes, "mp/players/addFacebookId", request -> {
            Account account = auth(request.param("playerId"), request.param("playerToken"));
            linkFacebook(account, request.param("facebookId"), request.opt("name"));
            return obj("value", account.token);
        });
        on(routes, "mp/players/resetPassword", request -> {
            if (find(a -> request.param("email").equals(a.email)) == null) throw new GameServerStandIn.Fail(404, "unknown email");
            return obj("value", "OK");
        });
        on(routes, "mp/players/changePassword", request -> {
            Account account = accounts.get(request.param("playerId"));
            if (account == null) throw new GameServerStandIn.Fail(404, "unknown player");
            boolean byToken = request.opt("playerToken") != null;
            boolean allowed = byToken ? account.token.equals(request.opt("playerToken")) : Objects.equals(account.password, request.opt("oldPassword"));
            if (!allowed) throw new GameServerStandIn.Fail(401, byToken ? "invalid playerToken" : "wrong old password");
            if (!request.param("newPassword").equals(request.param("newPasswordRepeated"))) throw new GameServerStandIn.Fail(400, "the passwords differ");
            account.password = request.param("newPassword");
            return obj("value", "OK");
        });
        on(routes, "mp/players/changeName", request -> {
            props(request.param("playerId")).put("NAME", request.param("suggestedName"));
            return obj("value", request.param("suggestedName"));
        });
        on(routes, "mp/players/changeCountry", request -> {
            props(request.pathParam(0)).put("COUNTRY", request.param("country"));
            return obj("value", request.param("country"));
        });
        GameServerStandIn.Route setProperty = request -> {
            auth(request.pathParam(0), request.param("playerToken"));
            props(request.pathParam(0)).put(request.param("propertyName"), request.param("value"));
            return true;
        };
        on(routes, "mp/players/player/setProperty", setProperty);
        on(routes, "mp/players/v2/player/setProperty", setProperty);
        GameServerStandIn.Route setProperties = request -> {
            auth(request.pathParam(0), request.param("playerToken"));
            Map<?, ?> sent = server.moshi.adapter(Map.class).fromJson(request.param("properties"));
            sent.forEach((name, value) -> props(request.pathParam(0)).put(String.valueOf(name), String.valueOf(value)));
            // v2 keeps the data's version beside it, as the synced player data reads it back ("ver")
            if (request.opt("ver") != null) props(request.pathParam(0)).put("ver", request.opt("ver"));
            return true;
        };
        on(routes, "mp/players/player/setProperties", setProperties);
        on(routes, "mp/players/v2/player/setProperties", setProperties);
        on(routes, "mp/players/player/getProperty", request -> obj("value", props(request.pathParam(0)).get(request.param("propertyName"))));
        on(routes, "mp/players/player/getAllProperties", request -> props(request.pathParam(0)));
        on(routes, "mp/players/player/getProperties", request -> {
            Map<String, String> out = new LinkedHashMap<>();
            for (String name : request.param("propertyNames").split(",")) {
                if (props(request.pathParam(0)).containsKey(name)) out.put(name, props(request.pathParam(0)).get(name));
            }
            return out;
        });
        on(routes, "mp/players/player/startSession", request -> {
            props(request.pathParam(0)).put("LAST_LOGIN", String.valueOf(System.currentTimeMillis()));
            return UUID.randomUUID().toString();
        });
        on(routes, "mp/players/avatar/uploadAvatar", request -> {
            auth(request.pathParam(0), request.param("playerToken"));
            if (request.files.isEmpty()) throw new GameServerStandIn.Fail(400, "no file");
            avatars.put(request.pathParam(0), request.files.values().iterator().next());
            String url = "http://localhost:" + server.httpPort + "/mp/players/player/avatar/" + request.pathParam(0);
            props(request.pathParam(0)).put("AVATAR", url);
            return obj("value", url);
        });
        on(routes, "mp/players/player/avatar", request -> {
            if (!avatars.containsKey(request.pathParam(0))) throw new GameServerStandIn.Fail(404, "no avatar");
            return avatars.get(request.pathParam(0));
        });
        on(routes, "mp/players/join", request -> "OK");
        on(routes, "mp/players/facebookId2PlayerId", request -> {
            Account account = find(a -> request.param("facebookId").equals(a.facebookId));
            return obj("value", account == null ? null : account.id);
        });
        on(routes, "mp/players/facebookIds2PlayerIds", request -> {
            Map<String, String> out = new LinkedHashMap<>();
            for (String facebookId : request.param("facebookIds").split(",")) {
                Account account = find(a -> facebookId.equals(a.facebookId));
                if (account != null) out.put(facebookId, account.id);
            }
            return out;
        });
        on(routes, "mp/players/statistics/get", request -> stats(request.pathParam(0)).getOrDefault(request.param("playerStatistic")
                + (request.opt("superCategory") == null ? "" : "_" + request.opt("superCategory")), 0.0));
        on(routes, "mp/players/statistics/getMany", request -> {
            Map<String, Double> out = new LinkedHashMap<>();
            for (String prefix : request.param("prefixes").split(",")) {
                String pattern = "\\Q" + prefix.replace("*", "\\E.*\\Q") + "\\E";
                stats(request.pathParam(0)).forEach((name, value) -> {
                    if (name.matches(pattern)) out.put(name, value);
                });
            }
            return out;
        });
        on(routes, "mp/players/statistics/getAll", request -> {
            Map<String, Double> out = new LinkedHashMap<>();
            for (PlayerStatistic statistic : PlayerStatistic.values()) {
                if (stats(request.pathParam(0)).containsKey(statistic.name())) out.put(statistic.name(), stats(request.pathParam(0)).get(statistic.name()));
            }
            return out;
        });

        on(routes, "mp/leaderboards/incrementScore", request -> {
            String period = request.opt("yearAndMonth");
            increment(request.pathParam(0), request.param("category"), request.param("playerId"), request.param("playerCountry"), Double.parseDouble(request.param("score")),
                    period == null ? new String[]{ALLTIME, month()} : new String[]{period});
            return "OK";
        });
        on(routes, "mp/leaderboards/getPlayerRank", request -> (long) rankOf(ranking(request), request.param("playerId")) + 1);
        on(routes, "mp/leaderboards/getScores", request -> {
            int count = Integer.parseInt(request.param("count")), from = Integer.parseInt(request.param("page")) * count;
            return rows(ranking(request), from, from + count);
        });
        on(routes, "mp/leaderboards/getScoresRange", request -> rows(ranking(request), Integer.parseInt(request.param("start")) - 1, Integer.parseInt(request.param("end"))));
        on(routes, "mp/leaderboards/getCompletePlayerScore", request -> {
            List<Map.Entry<String, Double>> ranking = ranking(request);
            int at = rankOf(ranking, request.param("playerId"));
            int near = request.opt("playersNextToCount") == null ? 2 : Integer.parseInt(request.opt("playersNextToCount"));
            int top = request.opt("topPlayersCount") == null ? 3 : Integer.parseInt(request.opt("topPlayersCount"));
            return obj("topPlayers", rows(ranking, 0, top),
                    "playersJustHigher", at < 0 ? Collections.emptyList() : rows(ranking, at - near, at),
                    "playersJustLower", at < 0 ? Collections.emptyList() : rows(ranking, at + 1, at + 1 + near),
                    "playerHimself", at < 0 ? null : rows(ranking, at, at + 1).get(0),
                    "leaderboardSize", (long) ranking.size());
        });

        on(routes, "mp/livestats/putMetricData", request -> {
            metric(request.param("name"), request.opt("value") == null ? 0 : Double.parseDouble(request.opt("value")));
            return "OK";
        });
        on(routes, "mp/livestats/getStatistics", request -> {
            long since = System.currentTimeMillis() - Long.parseLong(request.pathParam(1));
            double[] values = metrics.getOrDefault(request.pathParam(0), Collections.emptyList()).stream()
                    .filter(m -> m[0] >= since).mapToDouble(m -> m[1]).toArray();
            double sum = Arrays.stream(values).sum();
            return obj("sum", sum, "sampleCount", (double) values.length, "average", values.length == 0 ? 0.0 : sum / values.length,
                    "min", Arrays.stream(values).min().orElse(0), "max", Arrays.stream(values).max().orElse(0));
        });
        on(routes, "mp/livestats/getLiveObjects", request -> server.rooms.liveObjects(request.pathParam(0)));
        on(routes, "mp/multiplayer/communicationLogger/join", request -> {
            logs.add(new HashMap<>(request.fields));
            return "OK";
        });
        on(routes, "mp/multiplayer/superCategoryStats/getAll", request -> categoryStats);

        on(routes, "mp/content/question/rate", request -> {
            ratings.computeIfAbsent(Long.parseLong(request.pathParam(0)), id -> new int[2])[Boolean.parseBoolean(request.param("positiveRating")) ? 0 : 1]++;
            return "OK";
        });
        on(routes, "mp/content/sendReport", request -> {
            Map<String, String> report = new HashMap<>(request.fields);
            report.put("questionId", request.pathParam(0));
            reports.add(report);
            return "OK";
        });
        on(routes, "mp/content/category/opinion", request -> {
            Map<String, String> opinion = new HashMap<>(request.fields);
            opinion.put("opinion", CategoryOpinion.valueOf(request.param("opinion")).name());
            opinion.put("categoryId", request.pathParam(0));
            opinions.add(opinion);
            return "OK";
        });

        on(routes, "mp/content/question/factory/submitNewQuestion", request -> {
            Map<String, Object> question = obj("questionId", ++lastFactoryQuestion, "playerId", request.param("playerId"),
                    "languageCode", request.param("languageCode"), "categoryId", request.opt("categoryId") == null ? null : Long.parseLong(request.opt("categoryId")));
            factory.put(lastFactoryQuestion, fill(question, request));
            metric("CREATE_QUESTION", 1);
            return obj("value", String.valueOf(lastFactoryQuestion));
        });
        on(routes, "mp/content/question/factory/editQuestion", request -> {
            Map<String, Object> question = factory.get(Long.parseLong(request.param("questionId")));
            if (question == null) throw new GameServerStandIn.Fail(404, "unknown question");
            question.put("languageCode", request.param("languageCode"));
            fill(question, request);
            return obj("value", "OK");
        });
        on(routes, "mp/content/question/factory/addTranslation", request -> {
            if (!factory.containsKey(Long.parseLong(request.param("questionId")))) throw new GameServerStandIn.Fail(404, "unknown question");
            Map<String, Object> question = obj("questionId", ++lastFactoryQuestion, "playerId", request.param("playerId"),
                    "languageCode", request.param("languageCode"), "translationOf", Long.parseLong(request.param("questionId")));
            factory.put(lastFactoryQuestion, fill(question, request));
            return obj("value", String.valueOf(lastFactoryQuestion));
        });
        on(routes, "mp/content/question/factory/toComplete", request -> {
            List<String> excluded = Arrays.asList(String.valueOf(request.opt("excludeIds")).split(","));
            for (Map<String, Object> question : factory.values()) {
                if (QuestionStatus.TO_COMPLETE.name().equals(question.get("questionStatus")) && request.param("superCategory").equals(question.get("superCategory"))
                        && !excluded.contains(String.valueOf(question.get("questionId")))) return question;
            }
            throw new GameServerStandIn.Fail(404, "no question to complete");
        });
        on(routes, "mp/content/question/factory/translate/getQuestion", request -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> question : factory.values()) {
                if (QuestionStatus.ACCEPTED.name().equals(question.get("questionStatus")) && request.param("superCategory").equals(question.get("superCategory"))
                        && !request.param("lang").equals(question.get("languageCode"))) out.add(question);
            }
            return out;
        });
        on(routes, "mp/content/question/factory/getQuestions", request -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> question : factory.values()) {
                if (request.pathParam(0).equals(question.get("playerId"))) out.add(question);
            }
            return out;
        });
    }

    /**
     * Takes the question's text fields and reviews it: REJECTED without content, correct answer or with
     * repeated answers, TO_COMPLETE while a wrong answer is blank, else ACCEPTED.
     */
    private static Map<String, Object> fill(Map<String, Object> question, GameServerStandIn.Req request) {
        question.put("superCategory", SuperCategory.valueOf(request.param("superCategory")).name());
        List<String> answers = new ArrayList<>();
        for (String name : new String[]{"questionContent", "correctAnswer", "answerB", "answerC", "answerD"}) {
            question.put(name, request.param(name).trim());
            if (!name.equals("questionContent") && !request.param(name).isBlank()) answers.add(request.param(name).trim().toLowerCase());
        }
        QuestionStatus status = request.param("questionContent").isBlank() || request.param("correctAnswer").isBlank() || new HashSet<>(answers).size() < answers.size()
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

    private List<Map.Entry<String, Double>> ranking(GameServerStandIn.Req request) {
        List<Map.Entry<String, Double>> ranking = new ArrayList<>(boards.getOrDefault(
                request.pathParam(0) + "|" + request.param("category") + "|" + request.param("yearAndMonth") + "|" + request.param("country"), Collections.emptyMap()).entrySet());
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
        Map<String, Double> playerStats = stats(playerId);
        double correctBefore = playerStats.getOrDefault(PlayerStatistic.TOTAL_CORRECT_ANSWERS.name(), 0.0);
        double correctNow = correctBefore + result.getCorrectAnswers();
        if (correctNow > 0) playerStats.put(PlayerStatistic.AVERAGE_ANSWER_TIME_FOR_CORRECT_ANSWERS.name(), (playerStats.getOrDefault(
                PlayerStatistic.AVERAGE_ANSWER_TIME_FOR_CORRECT_ANSWERS.name(), 0.0) * correctBefore
                + result.getAverageCorrectAnswerTime() * result.getCorrectAnswers()) / correctNow);
        playerStats.merge(PlayerStatistic.TOTAL_GAMES_PLAYED.name(), 1.0, Double::sum);
        playerStats.merge(PlayerStatistic.FIRST_PLACES_TAKEN.name(), (double) won, Double::sum);
        playerStats.merge(PlayerStatistic.NUMBER_OF_PLAYERS_BEATEN.name(), (double) result.getBeatenPlayers(), Double::sum);
        playerStats.merge(PlayerStatistic.NUMBER_OF_FASTEST_ANSWERS.name(), (double) result.getFastestAnswers(), Double::sum);
        playerStats.put(PlayerStatistic.GAMES_WON_IN_A_ROW.name(), won == 0 ? 0 : playerStats.getOrDefault(PlayerStatistic.GAMES_WON_IN_A_ROW.name(), 0.0) + 1);
        for (String suffix : new String[]{"", "_" + category.name()}) {
            playerStats.merge(PlayerStatistic.TOTAL_ANSWERS.name() + suffix, (double) result.getTotalAnswers(), Double::sum);
            playerStats.merge(PlayerStatistic.TOTAL_CORRECT_ANSWERS.name() + suffix, (double) result.getCorrectAnswers(), Double::sum);
        }
    }

    void recordGame(SuperCategory category) {
        categoryStats.computeIfAbsent(category, c -> new EnumMap<>(SuperCategoryStats.class)).merge(SuperCategoryStats.TOTAL_GAMES, 1.0, Double::sum);
    }
}
