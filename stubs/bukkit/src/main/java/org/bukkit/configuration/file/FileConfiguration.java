/* Stand-in for the Bukkit API, not the real one: only the members that the plug-ins here call. */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/** A YAML file's values, read by dotted paths such as "database.type", with defaults beneath them. */
public class FileConfiguration {

    private Map<String, Object> values = new LinkedHashMap<>();
    private Map<String, Object> defaults = new LinkedHashMap<>();
    private final FileConfigurationOptions options = new FileConfigurationOptions();

    public FileConfigurationOptions options() {
        return options;
    }

    public void load(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            values = read(in);
        }
    }

    public void setDefaults(InputStream in) throws IOException {
        defaults = read(in);
    }

    public void save(File file) throws IOException {
        if (options.copyDefaults()) {
            copy(defaults, values);
        }
        DumperOptions dumper = new DumperOptions();
        dumper.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        file.getParentFile().mkdirs();
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            new Yaml(dumper).dump(values, out);
        }
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public boolean getBoolean(String path) {
        return get(path) instanceof Boolean value && value;
    }

    public int getInt(String path) {
        return get(path) instanceof Number value ? value.intValue() : 0;
    }

    private Object get(String path) {
        Object value = find(values, path);
        return value != null ? value : find(defaults, path);
    }

    private static Object find(Map<?, ?> map, String path) {
        Object value = map;
        for (String key : path.split("\\.")) {
            if (!(value instanceof Map<?, ?> section)) {
                return null;
            }
            value = section.get(key);
        }
        return value;
    }

    @SuppressWarnings("unchecked")
    private static void copy(Map<String, Object> from, Map<String, Object> to) {
        for (Map.Entry<String, Object> entry : from.entrySet()) {
            Object old = to.get(entry.getKey());
            if (old == null) {
                to.put(entry.getKey(), entry.getValue());
            } else if (old instanceof Map && entry.getValue() instanceof Map) {
                copy((Map<String, Object>) entry.getValue(), (Map<String, Object>) old);
            }
        }
    }

    private static Map<String, Object> read(InputStream in) throws IOException {
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            Map<String, Object> map = new Yaml().load(reader);
            return map == null ? new LinkedHashMap<>() : map;
        }
    }
}
