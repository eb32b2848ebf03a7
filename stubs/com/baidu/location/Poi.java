// Stand-in for the Baidu location SDK, which can't be had here: a nearby place.
package com.baidu.location;

public class Poi {
    private final String id, name, addr, tags;

    Poi(String id, String name, String addr, String tags) {
        this.id = id;
        this.name = name;
        this.addr = addr;
        this.tags = tags;
    }

    public String getId() { return id; }

    public String getName() { return name; }

    public String getAddr() { return addr; }

    public String getTags() { return tags; }
}
