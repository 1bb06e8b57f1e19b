// Stand-in for Bukkit's YAML configuration: nested sections over maps, read and written with snakeyaml.
// Paths are dotted; keys are case-sensitive.
package org.bukkit.configuration;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

@SuppressWarnings("unchecked")
public class ConfigurationSection {
    private final Map<String, Object> map;

    public ConfigurationSection(Map<String, Object> map) {
        this.map = map;
    }

    /** The file's configuration, empty when there is no file. */
    public static ConfigurationSection load(File file) {
        Map<String, Object> map = null;
        if (file.exists()) {
            try (Reader reader = new FileReader(file)) {
                map = new Yaml().load(reader);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return new ConfigurationSection(map == null ? new LinkedHashMap<>() : map);
    }

    public void save(File file) {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        try (Writer writer = new FileWriter(file)) {
            new Yaml(options).dump(map, writer);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public Object get(String path) {
        Object value = map;
        for (String key : path.split("\\.")) {
            value = value instanceof Map ? ((Map<String, Object>) value).get(key) : null;
        }
        return value;
    }

    /** Sets the value at the path, making the sections on the way; null removes the key. */
    public void set(String path, Object value) {
        String[] keys = path.split("\\.");
        Map<String, Object> section = map;
        for (int i = 0; i < keys.length - 1; i++) {
            if (!(section.get(keys[i]) instanceof Map)) {
                if (value == null) {
                    return;
                }
                section.put(keys[i], new LinkedHashMap<String, Object>());
            }
            section = (Map<String, Object>) section.get(keys[i]);
        }
        if (value == null) {
            section.remove(keys[keys.length - 1]);
        } else {
            section.put(keys[keys.length - 1], value);
        }
    }

    public ConfigurationSection getConfigurationSection(String path) {
        Object value = get(path);
        return value instanceof Map ? new ConfigurationSection((Map<String, Object>) value) : null;
    }

    /**
     * Ignores deep and gives only this section's own keys, unlike Bukkit, where true also lists
     * every nested path.
     */
    public Set<String> getKeys(boolean deep) {
        return new LinkedHashSet<>(map.keySet());
    }

    public int getInt(String path) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public String getString(String path) {
        return getString(path, null);
    }

    public String getString(String path, String def) {
        Object value = get(path);
        return value == null ? def : value.toString();
    }

    public List<?> getList(String path) {
        Object value = get(path);
        return value instanceof List ? (List<?>) value : null;
    }

    public List<String> getStringList(String path) {
        List<String> strings = new ArrayList<>();
        List<?> list = getList(path);
        if (list != null) {
            for (Object value : list) {
                strings.add(String.valueOf(value));
            }
        }
        return strings;
    }
}
