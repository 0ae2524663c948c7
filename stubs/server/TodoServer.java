/*
 * Stand-in for the app's own to-do server (not to be had here), written from net/UserService,
 * TaskService and TaskListService: each call is a POST with query parameters and answers a Ret as
 * JSON, {"msgCode": 1 or 0, "msg": the refusal, "result": JSON text}. Data lives in memory.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class TodoServer implements HttpHandler {

    public static final int PORT = 8091;

    private final Map<String, JSONObject> users = new LinkedHashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, JSONObject> lists = new LinkedHashMap<>();
    private final Map<String, JSONObject> tasks = new LinkedHashMap<>();
    private final Set<String> deletedTasks = new HashSet<>();
    private int lastId;

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("To-do stub server on http://127.0.0.1:" + PORT);
    }

    public static HttpServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", new TodoServer());
        server.start();
        return server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String body;
        synchronized (this) {
            body = answer(exchange.getRequestURI().getPath().substring(1), query(exchange.getRequestURI().getRawQuery()));
        }
        byte[] bytes = body.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String answer(String path, Map<String, String> q) {
        String userId = q.get("user_id");
        JSONObject list = lists.get(q.get("list_id"));
        JSONObject task = tasks.get(q.get("task_id"));
        switch (path) {
            case "user/userRegister":
                if (blank(q.get("name")) || blank(q.get("email")) || blank(q.get("pwd"))) return refuse("请填写昵称、邮箱和密码");
                if (userByEmail(q.get("email")) != null) return refuse("该邮箱已被注册");
                JSONObject user = record("user_id");
                user.put("name", q.get("name"));
                user.put("email", q.get("email"));
                users.put(user.getString("user_id"), user);
                passwords.put(user.getString("user_id"), q.get("pwd"));
                return ok(user);
            case "user/userLogin":
                user = userByEmail(q.get("email"));
                if (user == null || !Objects.equals(q.get("pwd"), passwords.get(user.getString("user_id")))) return refuse("邮箱或密码错误");
                return ok(user);
            case "tasklist/addTaskList":
                list = record("list_id");
                list.put("user_id", userId);
                list.put("title", q.get("title"));
                lists.put(list.getString("list_id"), list);
                return ok(list);
            case "tasklist/updateTaskList":
                if (list == null) return refuse("任务列表不存在");
                list.put("title", q.get("title"));
                return ok(list);
            case "tasklist/findTaskListByPage":
                List<JSONObject> owned = new ArrayList<>();
                for (JSONObject l : lists.values()) {
                    if (Objects.equals(userId, l.get("user_id"))) owned.add(l);
                }
                return ok(page(owned, q));
            case "tasklist/deleteTaskList":
                if (list == null) return refuse("任务列表不存在");
                lists.remove(q.get("list_id"));
                tasks.values().removeIf(t -> Objects.equals(q.get("list_id"), t.get("list_id")));
                return ok(null);
            case "task/addTask":
                task = record("task_id");
                task.put("user_id", userId);
                task.put("list_id", q.get("list_id"));
                task.put("title", q.get("title"));
                task.put("status", 1);
                tasks.put(task.getString("task_id"), task);
                return ok(task);
            case "task/findTaskByPage":
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject t : tasks.values()) {
                    if (Objects.equals(userId, t.get("user_id")) && Objects.equals(q.get("list_id"), t.get("list_id"))
                            && !deletedTasks.contains(t.getString("task_id"))) found.add(t);
                }
                return ok(page(found, q));
        }
        if (task == null) return refuse("任务不存在");
        String taskId = task.getString("task_id");
        switch (path) {
            case "task/updateTask":
                task.put("title", q.get("title"));
                task.put("content", q.get("content"));
                task.put("time", q.get("time") == null ? null : Long.valueOf(q.get("time")));
                task.put("modify_time", System.currentTimeMillis());
                return ok(task);
            case "task/toggleTask":
                task.put("status", "2".equals(q.get("status")) ? 1 : 2);
                deletedTasks.remove(taskId);
                return ok(task);
            case "task/deleteTask":
                deletedTasks.add(taskId);
                return ok(null);
            case "task/findTaskById":
                if (!Objects.equals(userId, task.get("user_id")) || deletedTasks.contains(taskId)) return refuse("任务不存在");
                return ok(task);
        }
        return refuse("未知请求");
    }

    private JSONObject record(String idName) {
        JSONObject record = new JSONObject();
        record.put(idName, String.valueOf(++lastId));
        return record;
    }

    private JSONObject userByEmail(String email) {
        for (JSONObject user : users.values()) {
            if (user.getString("email").equals(email)) return user;
        }
        return null;
    }

    /**
     * Pages count from 1.
     */
    private static List<JSONObject> page(List<JSONObject> all, Map<String, String> q) {
        int pageSize = Integer.parseInt(q.get("pageSize"));
        int from = Math.min(all.size(), (Integer.parseInt(q.get("page")) - 1) * pageSize);
        return all.subList(from, Math.min(all.size(), from + pageSize));
    }

    private static boolean blank(String value) {
        return value == null || value.trim().isEmpty();
    }

    private static String ok(Object result) {
        JSONObject ret = new JSONObject();
        ret.put("msgCode", 1);
        ret.put("result", result == null ? null : JSON.toJSONString(result));
        return ret.toJSONString();
    }

    private static String refuse(String msg) {
        JSONObject ret = new JSONObject();
        ret.put("msgCode", 0);
        ret.put("msg", msg);
        return ret.toJSONString();
    }

    private static Map<String, String> query(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> q = new HashMap<>();
        if (rawQuery == null) return q;
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return q;
    }
}
