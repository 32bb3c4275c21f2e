/* Stand-in for the host (Mojang authlib): a player's game profile, its id and name. Plain state only. */
package com.mojang.authlib;

import java.util.UUID;

public record GameProfile(UUID id, String name) {
}
