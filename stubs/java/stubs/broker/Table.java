// Stand-in broker server (stubs/, not the broker's real server): one data file of stubs/data.
package stubs.broker;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * A TAB-separated data file: the first line names the fields ("name" or "name:title"), each
 * further line is a row; lines starting with '#' and empty lines are skipped; "\t", "\n" and "\\"
 * in a cell stand for TAB, newline and backslash. Rows added at run time stay in memory.
 */
public final class Table {
    final String[] fields;
    public final List<String[]> rows = new ArrayList<String[]>();

    Table(File file) throws Exception {
        String[] head = null;
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            if (line.length() == 0 || line.startsWith("#")) {
                continue;
            }
            String[] cells = line.split("\t", -1);
            for (int i = 0; i < cells.length; i++) {
                cells[i] = cells[i].replace("\\\\", "\u0000").replace("\\t", "\t").replace("\\n", "\n").replace('\u0000', '\\');
            }
            if (head == null) {
                head = cells;
            } else {
                rows.add(cells);
            }
        }
        fields = head;
    }

    /** The index of field name, or -1. */
    public int col(String name) {
        for (int i = 0; i < fields.length; i++) {
            if (fields[i].equals(name) || fields[i].startsWith(name + ":")) {
                return i;
            }
        }
        return -1;
    }

    /** The first row whose fields have these values (field, value, field, value, ...), or null. */
    public String[] find(String... fieldsAndValues) {
        for (String[] row : rows) {
            boolean match = true;
            for (int i = 0; match && i < fieldsAndValues.length; i += 2) {
                int c = col(fieldsAndValues[i]);
                match = c < row.length && row[c].equals(fieldsAndValues[i + 1]);
            }
            if (match) {
                return row;
            }
        }
        return null;
    }

    /** The row's value of field, "" when the row is short. */
    public String get(String[] row, String field) {
        int c = col(field);
        return c >= 0 && c < row.length ? row[c] : "";
    }
}
