package dev.ryanhcode.sable.api.sublevel;

import dev.ryanhcode.sable.sublevel.ClientSubLevel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for Sable's client-side sub-level container: the sub-levels of one world by their
 * unique id, in the order they were added.
 */
public class ClientSubLevelContainer extends SubLevelContainer {
    private final Map<UUID, ClientSubLevel> subLevels = new LinkedHashMap<>();

    public List<ClientSubLevel> getAllSubLevels() {
        return new ArrayList<>(subLevels.values());
    }

    public ClientSubLevel getSubLevel(UUID uniqueId) {
        return subLevels.get(uniqueId);
    }

    /** Host side: a sub-level is loaded into the world. */
    public void addSubLevel(ClientSubLevel subLevel) {
        subLevels.put(subLevel.getUniqueId(), subLevel);
    }

    /** Host side: a sub-level is unloaded; whoever still holds it sees it removed. */
    public void removeSubLevel(UUID uniqueId) {
        ClientSubLevel subLevel = subLevels.remove(uniqueId);
        if (subLevel != null) subLevel.markRemoved();
    }
}
