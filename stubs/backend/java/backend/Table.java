/*
 * Part of the backend stand-in: one data table, read from a UTF-8 TSV file whose first line
 * names the columns. Rows are mutable maps; scripts change them in memory.
 */
package backend;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class Table {
    public final List<Map<String, String>> rows = new ArrayList<>();

    static Table load(Path file) {
        Table table = new Table();
        if (!Files.exists(file)) {
            return table;
        }
        try {
            List<String> lines = Files.readAllLines(file, StandardCharsets.UTF_8);
            String[] columns = lines.get(0).split("\t", -1);
            for (String line : lines.subList(1, lines.size())) {
                if (line.isEmpty()) continue;
                String[] cells = line.split("\t", -1);
                Map<String, String> row = new LinkedHashMap<>();
                for (int i = 0; i < columns.length; i++) {
                    row.put(columns[i], i < cells.length ? cells[i] : "");
                }
                table.rows.add(row);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return table;
    }

    public List<Map<String, String>> where(Predicate<Map<String, String>> test) {
        return rows.stream().filter(test).collect(Collectors.toList());
    }

    /** The first row whose column equals the value, or null. */
    public Map<String, String> find(String column, String value) {
        for (Map<String, String> row : rows) {
            if (row.get(column).equals(value)) return row;
        }
        return null;
    }

    /** For a two-column Name/Value table: the value of the named row. */
    public String value(String name) {
        Map<String, String> row = find("Name", name);
        return row == null ? null : row.get("Value");
    }

    /** For a Name/Value table: every value of a name that repeats, in order. */
    public List<String> values(String name) {
        return where(r -> r.get("Name").equals(name)).stream().map(r -> r.get("Value")).collect(Collectors.toList());
    }

    public Map<String, String> add(Map<String, String> row) {
        rows.add(row);
        return row;
    }
}
