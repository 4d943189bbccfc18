// Stand-in for the app's backend, which can't be had: exclusive customer service (the staff list, the user's city, the bound agent).
package com.velrotix.h5.server;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;

/**
 * Endpoints serve/Sn, serve/City and serve/Save. The agents are reference data the backend
 * keeps; a user binds one by number, and the profile's serve then names that agent.
 */
public final class ServeApi {
    /** One service agent of the staff list. */
    static final class Agent {
        final String sn, name, mobile;

        Agent(String sn, String name, String mobile) {
            this.sn = sn;
            this.name = name;
            this.mobile = mobile;
        }
    }

    private final Store store;
    private final ShopApi shops;
    private final Map<String, Agent> agents = new LinkedHashMap<>();
    /** uid → the number of the agent the user bound. */
    private final Map<String, String> bound = new HashMap<>();

    ServeApi(Store store, ShopApi shops) {
        this.store = store;
        this.shops = shops;
        for (Agent a : new Agent[] {
                new Agent("100801", "客服小周", "13800100801"),
                new Agent("100802", "客服小林", "13800100802"),
                new Agent("100803", "客服小陈", "13800100803")}) {
            agents.put(a.sn, a);
        }
        // user/Info: serve = the bound agent, is_set 1 and state 1 (in force) once bound.
        store.profileParts.add((u, m) -> {
            Agent a = agents.get(bound.get(u.uid));
            if (a != null) m.put("serve", Reply.obj("name", a.name, "mobile", a.mobile, "is_set", 1, "state", 1));
        });
    }

    void register(Router r) {
        r.any("serve/Sn", this::sn);
        r.any("serve/City", this::city);
        r.member("serve/Save", this::save);
    }

    /** sn → the agent's name; 201 when no agent has that number. */
    private Reply sn(Req req) {
        Agent a = agents.get(req.param("sn").trim());
        if (a == null) return Reply.fail(201, "客服号码不存在");
        return Reply.ok(Reply.obj("name", a.name));
    }

    /** The city in the address of the user's card; 201 without a card or a city in its address. */
    private Reply city(Req req) {
        ShopApi.Card c = shops.cardOf(req.uid());
        Matcher m = ShopApi.AREA.matcher(c == null ? "" : c.address);
        if (!m.find() || m.group(2) == null) return Reply.fail(201, "未能识别");
        return Reply.ok(Reply.obj("city", m.group(2)));
    }

    /** Binds the agent of sn to the user (replacing an earlier one); 201 for an unknown number. */
    private Reply save(Req req) {
        Agent a = agents.get(req.param("sn").trim());
        if (a == null) return Reply.fail(201, "客服号码不存在");
        bound.put(req.me.uid, a.sn);
        return Reply.ok("设置成功", Reply.obj());
    }
}
