package org.bukkit.event;
// Stand-in of the Bukkit 1.11 API for PatternPortals' build, tests and example: not the real server.

public interface Cancellable {
    boolean isCancelled();
}
