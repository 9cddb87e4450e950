// Part of the game server's stand-in (see GameServerStandIn): runs the rooms. For each SupportedLanguage
// three pending rooms fill with bot players and start on a timer, three next rooms wait behind them;
// every second each language's rooms topic and each pending room's waiting count are published. A
// started room with a player in it plays ten questions on the client's schedule (GameEngine.Config):
// question i starts 2 s + 12 s * i after STARTING (the last one 2 s later), takes answers for 9 s, and
// its result is published 9.5 s after its start. Three wrong or missing answers eliminate a player; the
// match ends after the last question or when at most one player is left, and its results then go to
// Store's statistics and leaderboards.
package standin.server;

import static standin.server.GameServerStandIn.on;

import com.garbevik.multiplayer.lang.SupportedLanguage;
import com.garbevik.multiplayer.to.AnswerVariant;
import com.garbevik.multiplayer.to.StartQuestionTO;
import com.garbevik.multiplayer.to.category.SuperCategory;
import com.garbevik.multiplayer.to.players.PlayerResultTO;
import com.garbevik.multiplayer.to.players.PlayerStatistic;
import com.garbevik.multiplayer.to.result.AnswerTO;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import static standin.server.GameServerStandIn.obj;

final class Rooms {
    private final Map<String, Integer> winnersToday = new ConcurrentHashMap<>();
    static final long LEAD_IN = 2000, QUESTION_GAP = 12000, LAST_EXTRA = 2000, ANSWER_TIME = 9000, RESULT_AFTER = 9500;
    /** The match schedule times the setting quiz.standin.timeScale (1 unless set; the client's is quiz.timeScale). */
    static long scaled(long millis) {
        return (long) (millis * Double.parseDouble(System.getProperty("quiz.standin.timeScale", "1")));
    }

    static final int QUESTIONS = 10, MISSES_OUT = 3, ROOMS = 3, BOTS = 6;
    /** Room categories: id is the index + 1; GENERAL rooms draw from every question. */
    private static final String[][] CATEGORIES = {{"GENERAL", "General knowledge"}, {"SCIENCE", "Science"},
            {"HISTORY", "History"}, {"GEOGRAPHY", "Geography"}, {"SPORT", "Sport"}};
    private static final String[] BOT_NAMES = {"Anna", "Ben", "Chloe", "David", "Emma", "Felix", "Grace", "Hugo", "Ida", "Jonas"};
    private static final String[] BOT_COUNTRIES = {"DE", "FR", "GB", "US", "ES", "IT", "PL", "BR"};

    private static final class Player {
        final String id, country;
        final boolean bot;
        int misses, answered, correct, fastest, difficult, removedAt = QUESTIONS;
        long correctTime;

        Player(String id, String country, boolean bot) {
            this.id = id;
            this.country = country;
            this.bot = bot;
        }
    }

    private final class Room {
        final long id = ++lastRoom;
        final SupportedLanguage language;
        final int category = (int) (id % CATEGORIES.length);
        final List<Integer> questions = pickQuestions(CATEGORIES[category][0]);
        final Map<String, Player> players = new LinkedHashMap<>();
        final Map<String, AnswerTO> answers = new HashMap<>();
        final Map<Long, Map<String, Object>> results = new HashMap<>();
        List<String> removedLast = Collections.emptyList();
        long startsAt, questionStart;
        boolean started, finished;
        int current = -1;

        Room(SupportedLanguage language) {
            this.language = language;
        }

        SuperCategory superCategory() {
            return SuperCategory.valueOf(CATEGORIES[category][0]);
        }
    }

    private final GameServerStandIn server;
    private final long waitMillis;
    /** {super category, question, correct answer, wrong, wrong, wrong}; a question's id is its index + 1. */
    private final List<String[]> questions = new ArrayList<>();
    private final Map<Long, Room> rooms = new HashMap<>();
    private final List<Room> pending = new ArrayList<>(), next = new ArrayList<>();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();
    private final Random random = new Random();
    private long lastRoom;
    private int lastBot;

    Rooms(GameServerStandIn server, long waitMillis) throws IOException {
        this.server = server;
        this.waitMillis = waitMillis;
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                Rooms.class.getResourceAsStream("questions.txt"), StandardCharsets.UTF_8))) {
            in.lines().filter(line -> !line.startsWith("#") && !line.isBlank()).forEach(line -> questions.add(line.split("\\|")));
        }
    }

    void start() {
        long now = System.currentTimeMillis();
        for (SupportedLanguage language : SupportedLanguage.values()) {
            for (int i = 0; i < ROOMS; i++) {
                Room room = newRoom(language);
                room.startsAt = now + waitMillis * (i + 1) / ROOMS;
                pending.add(room);
                next.add(newRoom(language));
            }
        }
        timer.scheduleAtFixedRate(() -> locked(this::tick), 0, 1, TimeUnit.SECONDS);
    }

    void stop() {
        timer.shutdownNow();
    }

    private void locked(Runnable task) {
        synchronized (server) {
            try {
                task.run();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    void routes(Map<String, GameServerStandIn.Route> routes) {
        on(routes, "mp/multiplayer/room/join", request -> join(room(request.pathParam(0)), request.param("playerId"), request.param("country"), request.opt("playerFriendsFacebookIds")));
        on(routes, "mp/multiplayer/room/answer", request -> answer(room(request.param("roomId")), request.param("playerId"), Long.parseLong(request.param("questionId")),
                Long.parseLong(request.param("time")), AnswerVariant.valueOf(request.param("answerVariant"))));
        on(routes, "mp/multiplayer/room/leave", request -> {
            Room room = room(request.param("roomId"));
            Player player = room.players.get(request.param("playerId"));
            if (player != null && !room.started) room.players.remove(player.id);
            else if (player != null) player.misses = MISSES_OUT - 1;
            room.answers.remove(request.param("playerId"));
            return "OK";
        });
        // the REST routes take no language: they answer the English rooms
        on(routes, "mp/multiplayer/currentRooms", request -> currentRooms(SupportedLanguage.EN));
        on(routes, "mp/multiplayer/currentRooms/pendingRooms", request -> roomTOs(pending, SupportedLanguage.EN));
        on(routes, "mp/multiplayer/currentRooms/nextRooms", request -> roomTOs(next, SupportedLanguage.EN));
        on(routes, "mp/multiplayer/currentRooms/register", request -> "OK");
        on(routes, "mp/multiplayer/currentRooms/unregister", request -> "OK");
        on(routes, "mp/multiplayer/room/questions", request -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (int index : room(request.pathParam(0)).questions) {
                String[] question = questions.get(index);
                out.add(obj("id", (long) index + 1, "questionContent", question[1], "correctAnswer", question[2],
                        "answerB", question[3], "answerC", question[4], "answerD", question[5]));
            }
            return out;
        });
        on(routes, "mp/multiplayer/bestPlayers/getBestPlayers", request -> bestPlayers(room(request.pathParam(0))));
        on(routes, "mp/multiplayer/bestPlayers/getPendingPlayers", request -> {
            List<Map<String, Object>> facebookPlayers = new ArrayList<>();
            for (Player player : room(request.pathParam(0)).players.values()) {
                String facebookId = server.store.props(player.id).get("FACEBOOK_ID");
                if (facebookId != null) facebookPlayers.add(pendingPlayer(player, "facebookId", facebookId));
            }
            return obj("bestPlayers", bestPlayers(room(request.pathParam(0))), "facebookPlayers", facebookPlayers);
        });
        on(routes, "mp/multiplayer/room/questionResults", request -> {
            Map<String, Object> result = room(request.pathParam(0)).results.get(Long.parseLong(request.pathParam(1)));
            if (result == null) throw new GameServerStandIn.Fail(404, "no result yet");
            return result;
        });
    }

    private Room room(String id) {
        Room room = rooms.get(Long.parseLong(id));
        if (room == null) throw new GameServerStandIn.Fail(404, "unknown room " + id);
        return room;
    }

    private Room newRoom(SupportedLanguage language) {
        Room room = new Room(language);
        rooms.put(room.id, room);
        server.store.metric("CREATE_ROOM", 1);
        return room;
    }

    private List<Integer> pickQuestions(String category) {
        List<Integer> fitting = new ArrayList<>(), others = new ArrayList<>();
        for (int i = 0; i < questions.size(); i++) {
            (category.equals("GENERAL") || questions.get(i)[0].equals(category) ? fitting : others).add(i);
        }
        Collections.shuffle(fitting, random);
        Collections.shuffle(others, random);
        fitting.addAll(others);
        return new ArrayList<>(fitting.subList(0, QUESTIONS));
    }

    /** Once a second: bots join, pending rooms whose time has come start, and the counts are published. */
    private void tick() {
        long now = System.currentTimeMillis(), wait = Long.getLong("quiz.standin.roomWait", waitMillis);
        for (Room room : new ArrayList<>(pending)) {
            room.startsAt = Math.min(room.startsAt, now + wait);
            if (now >= room.startsAt) {
                pending.remove(room);
                Room promoted = next.stream().filter(r -> r.language == room.language).findFirst().get();
                next.remove(promoted);
                promoted.startsAt = now + wait;
                pending.add(promoted);
                next.add(newRoom(room.language));
                startMatch(room);
                continue;
            }
            long bots = room.players.values().stream().filter(p -> p.bot).count();
            if (bots < BOTS * (1 - (room.startsAt - now) / (double) wait)) addBot(room);
            server.publish("/room/" + room.id + "/waiting_players", room.players.size(), 0);
        }
        for (SupportedLanguage language : SupportedLanguage.values()) {
            server.publish("/current_rooms/" + language, currentRooms(language), 0);
        }
    }

    private void addBot(Room room) {
        Player bot = new Player("BOT:" + ++lastBot, BOT_COUNTRIES[lastBot % BOT_COUNTRIES.length], true);
        Map<String, String> props = server.store.props(bot.id);
        props.put("NAME", BOT_NAMES[lastBot % BOT_NAMES.length] + " " + lastBot);
        props.put("LEVEL", String.valueOf(1 + random.nextInt(30)));
        room.players.put(bot.id, bot);
    }

    private Object join(Room room, String playerId, String country, String friendFacebookIds) {
        if (!pending.contains(room)) throw new GameServerStandIn.Fail(404, "room " + room.id + " is not open");
        Player player = room.players.computeIfAbsent(playerId, id -> new Player(id, country, false));
        if (friendFacebookIds != null && !friendFacebookIds.isEmpty()) {
            for (String facebookId : friendFacebookIds.split(",")) {
                server.publish("/room/" + room.id + "/" + facebookId, pendingPlayer(player), 0);
            }
        }
        return roomTO(room);
    }

    private Object answer(Room room, String playerId, long questionId, long time, AnswerVariant variant) {
        Player player = room.players.get(playerId);
        if (player == null) throw new GameServerStandIn.Fail(404, playerId + " is not in room " + room.id);
        if (room.finished || room.current < 0 || room.questions.get(room.current) + 1 != questionId
                || player.removedAt < QUESTIONS) {
            throw new GameServerStandIn.Fail(409, "question " + questionId + " takes no answers");
        }
        if (room.answers.putIfAbsent(playerId, answerTO(playerId, time, variant, questionId)) != null) return "OK";
        server.store.metric("ANSWER_" + player.country, variant == AnswerVariant.CORRECT ? 1 : 0);
        if (variant == AnswerVariant.CORRECT) server.store.metric("CORRECT_ANSWER_" + player.country, 1);
        server.store.metric("ANSWER_TIME", time);
        return "OK";
    }

    private static AnswerTO answerTO(String playerId, long time, AnswerVariant variant, long questionId) {
        AnswerTO answer = new AnswerTO();
        answer.setPlayerId(playerId);
        answer.setTime(time);
        answer.setAnswerVariant(variant);
        answer.setQuestionId(questionId);
        return answer;
    }

    /** Publishes STARTING and schedules the questions and results; a room with only bots just closes. */
    private void startMatch(Room room) {
        room.started = true;
        if (room.players.values().stream().allMatch(p -> p.bot)) {
            room.finished = true;
            return;
        }
        long start = System.currentTimeMillis();
        server.publish("/room/" + room.id + "/state_changed_obj", obj("state", "STARTING", "sentTimestamp", start), 0);
        for (int i = 0; i < QUESTIONS; i++) {
            int index = i;
            long questionStart = start + scaled(LEAD_IN + i * QUESTION_GAP + (i == QUESTIONS - 1 ? LAST_EXTRA : 0));
            timer.schedule(() -> locked(() -> startQuestion(room, index)), questionStart - start, TimeUnit.MILLISECONDS);
            timer.schedule(() -> locked(() -> finishQuestion(room, index)), questionStart + scaled(RESULT_AFTER) - start, TimeUnit.MILLISECONDS);
        }
    }

    private void startQuestion(Room room, int index) {
        if (room.finished) return;
        room.current = index;
        room.questionStart = System.currentTimeMillis();
        room.answers.clear();
        long questionId = room.questions.get(index) + 1;
        for (Player bot : room.players.values()) {
            // a bot answers right six times in ten, misses one time in ten, and takes 1.5 to 8 s
            int roll = random.nextInt(10);
            if (bot.bot && bot.removedAt == QUESTIONS && roll < 9) room.answers.put(bot.id, answerTO(bot.id,
                    scaled(1500 + random.nextInt(6500)), roll < 6 ? AnswerVariant.CORRECT : AnswerVariant.values()[1 + roll % 3], questionId));
        }
        StartQuestionTO start = new StartQuestionTO();
        start.setQuestionId(questionId);
        start.setRoomId(room.id);
        start.setQuestionEndTime(room.questionStart + scaled(ANSWER_TIME));
        start.setSentTimestamp(room.questionStart);
        server.publish("/room/" + room.id + "/start_question", start, 1);
    }

    /** Scores the question from the answers sent, publishes its QuestionResultNewTO and ends the match when it is over. */
    private void finishQuestion(Room room, int index) {
        if (room.finished) return;
        room.current = -1;
        long questionId = room.questions.get(index) + 1;
        List<Player> playing = new ArrayList<>();
        for (Player player : room.players.values()) {
            if (player.removedAt == QUESTIONS) playing.add(player);
        }
        long correctCount = playing.stream().filter(p -> room.answers.containsKey(p.id)
                && room.answers.get(p.id).getAnswerVariant() == AnswerVariant.CORRECT).count();
        int[] counts = new int[AnswerVariant.values().length];
        List<AnswerTO> answers = new ArrayList<>();
        List<String> removed = new ArrayList<>(), still = new ArrayList<>();
        Player fastest = null;
        for (Player player : playing) {
            AnswerTO answer = room.answers.getOrDefault(player.id, answerTO(player.id, scaled(ANSWER_TIME), AnswerVariant.MISSING, questionId));
            answers.add(answer);
            counts[answer.getAnswerVariant().ordinal()]++;
            if (answer.getAnswerVariant() != AnswerVariant.MISSING) player.answered++;
            if (answer.getAnswerVariant() == AnswerVariant.CORRECT) {
                player.correct++;
                player.correctTime += answer.getTime();
                if (correctCount * 2 < playing.size()) player.difficult++;
                if (fastest == null || answer.getTime() < room.answers.get(fastest.id).getTime()) fastest = player;
            } else if (++player.misses >= MISSES_OUT) {
                player.removedAt = index;
                removed.add(player.id);
            }
            if (player.removedAt == QUESTIONS) still.add(player.id);
        }
        if (fastest != null) fastest.fastest++;
        boolean last = index == QUESTIONS - 1 || still.size() <= 1;
        Player winner = !last ? null : room.players.values().stream().max(Comparator.<Player>comparingInt(p -> p.removedAt)
                .thenComparingInt(p -> p.correct).thenComparingLong(p -> -p.correctTime)).orElse(null);
        Map<String, PlayerResultTO> playerResults = new LinkedHashMap<>();
        Map<String, Object> players = new LinkedHashMap<>();
        for (Player player : room.players.values()) {
            playerResults.put(player.id, playerResult(room, player, player == winner));
            players.put(player.id, basePlayer(player));
        }
        Map<String, Object> result = obj("questionId", questionId, "totalAnswers", playing.size(),
                "aAnswers", counts[AnswerVariant.CORRECT.ordinal()], "bAnswers", counts[AnswerVariant.B.ordinal()],
                "cAnswers", counts[AnswerVariant.C.ordinal()], "dAnswers", counts[AnswerVariant.D.ordinal()],
                "missingAnswers", counts[AnswerVariant.MISSING.ordinal()], "playersStillPlaying", still,
                "playersRemoved", removed, "playersRemovedAfterPreviousQuestion", room.removedLast, "answers", answers,
                "playerResultTOs", playerResults, "sentTimestamp", System.currentTimeMillis(), "players", players);
        room.removedLast = removed;
        room.results.put(questionId, result);
        server.publish("/room/" + room.id + "/result", result, 1);
        if (!last) return;
        room.finished = true;
        if (winner != null && !winner.bot) winnersToday.merge(LocalDate.now() + "_" + winner.country, 1, Integer::sum);
        server.publish("/room/" + room.id + "/game_finished", "FINISHED", 0);
        server.store.recordGame(room.superCategory());
        playerResults.forEach((id, playerResult) ->
                server.store.recordMatch(room.superCategory(), id, room.players.get(id).country, playerResult, room.players.get(id).bot));
    }

    private static PlayerResultTO playerResult(Room room, Player player, boolean winner) {
        PlayerResultTO result = new PlayerResultTO();
        int beaten = (int) room.players.values().stream().filter(p -> p.removedAt < player.removedAt || winner && p != player).count();
        result.setBeatenPlayers(beaten);
        result.setTotalAnswers(player.answered);
        result.setCorrectAnswers(player.correct);
        result.setFastestAnswers(player.fastest);
        result.setWinner(winner);
        result.setAverageCorrectAnswerTime(player.correct == 0 ? 0 : player.correctTime / (double) player.correct);
        result.setCoins(player.correct * 10 + (winner ? 50 : 0));
        result.setLeaderboardDelta(player.correct);
        result.setDifficultQuestionCorrectAnswers(player.difficult);
        return result;
    }

    private Map<String, Object> basePlayer(Player player) {
        Map<String, String> props = server.store.props(player.id);
        return obj("id", player.id, "name", props.getOrDefault("NAME", player.id), "avatar", props.getOrDefault("AVATAR", ""),
                "level", Integer.parseInt(props.getOrDefault("LEVEL", "1")), "superPlayer", Boolean.parseBoolean(props.get("SUPER_PLAYER")));
    }

    /** BestPendingPlayerTO (plus any extra fields): the base player and the accomplishment its won games in a row give. */
    private Map<String, Object> pendingPlayer(Player player, Object... extra) {
        Map<String, Object> to = basePlayer(player);
        to.putAll(obj(extra));
        double inARow = server.store.stats(player.id).getOrDefault(PlayerStatistic.GAMES_WON_IN_A_ROW.name(), 0.0);
        if (inARow == 1) to.put("accomplishmentTO", obj("accomplishmentType", "WON_LAST_GAME", "details", obj()));
        if (inARow > 1) to.put("accomplishmentTO", obj("accomplishmentType", "GAMES_WON_IN_A_ROW",
                "details", obj("gamesWonInARow", String.valueOf((int) inARow))));
        return to;
    }

    private List<Map<String, Object>> bestPlayers(Room room) {
        List<Map<String, Object>> best = new ArrayList<>();
        room.players.values().stream().sorted(Comparator.comparingInt(p -> -Integer.parseInt(
                server.store.props(p.id).getOrDefault("LEVEL", "1")))).limit(5).forEach(p -> best.add(pendingPlayer(p)));
        return best;
    }

    private Map<String, Object> roomTO(Room room) {
        List<String> facebookIds = new ArrayList<>();
        for (Player player : room.players.values()) {
            String facebookId = server.store.props(player.id).get("FACEBOOK_ID");
            if (facebookId != null) facebookIds.add(facebookId);
        }
        return obj("roomId", room.id, "playersCount", room.players.size(), "facebookPlayerIds", facebookIds,
                "categoryTO", obj("id", (long) room.category + 1, "name", CATEGORIES[room.category][1], "languageCode", room.language.getLanguageCode(),
                        "superCategory", room.superCategory(), "duration", scaled(ANSWER_TIME)));
    }

    private List<Map<String, Object>> roomTOs(List<Room> list, SupportedLanguage language) {
        List<Map<String, Object>> out = new ArrayList<>();
        list.stream().filter(room -> room.language == language).forEach(room -> out.add(roomTO(room)));
        return out;
    }

    private Map<String, Object> currentRooms(SupportedLanguage language) {
        return obj("pendingRooms", roomTOs(pending, language), "nextRooms", roomTOs(next, language));
    }

    /** ROOM: rooms not finished (waiting or running); PLAYER: people in them; PLAYER_<cc>: those of a country; WINNER_<cc>: today's winners of a country; else 0. */
    double liveObjects(String type) {
        if (type.startsWith("WINNER_")) return winnersToday.getOrDefault(LocalDate.now() + type.substring(6), 0);
        double count = 0;
        for (Room room : rooms.values()) {
            if (room.finished) continue;
            if (type.equals("ROOM")) count++;
            if (type.startsWith("PLAYER")) count += room.players.values().stream()
                    .filter(p -> !p.bot && (type.equals("PLAYER") || type.equals("PLAYER_" + p.country))).count();
        }
        return count;
    }
}
