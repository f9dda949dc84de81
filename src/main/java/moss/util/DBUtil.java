package moss.util;

import com.j256.ormlite.jdbc.JdbcPooledConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import moss.dataaccess.daoimpl.ComparisonDaoImpl;
import moss.model.Comparison;
import moss.model.Course;
import moss.model.Course_Student;
import moss.model.File;
import moss.model.Match;
import moss.model.MatchSection;
import moss.model.Student;

public class DBUtil {

    private static JdbcPooledConnectionSource connectionSource;

    /**
     * Created lazily on the first call and reused afterwards; if the constructor throws, it stays
     * null and the next call tries again.
     */
    public static JdbcPooledConnectionSource getConnectionSource() {
        if (connectionSource == null) {
            try {
                //tell this stupid thing to shut up
                System.setProperty("com.j256.simplelogging.level", "error");
                // The pragmas are in the URL so that every pooled connection applies them.
                connectionSource = new JdbcPooledConnectionSource("jdbc:sqlite:MossInterface.db"
                        + "?foreign_keys=ON&journal_mode=OFF&synchronous=OFF");
                // Connections are retired after 300000 ms (five minutes) and checked every 60000
                // ms (one minute).
                connectionSource.setMaxConnectionAgeMillis(5 * 60 * 1000);
                connectionSource.setCheckConnectionsEveryMillis(60 * 1000);
                connectionSource.setTestBeforeGet(true);
                // The tables follow the models' annotations; existing ones are kept as they are.
                for (Class<?> model : new Class<?>[]{Course.class, Student.class, Course_Student.class,
                        Comparison.class, Match.class, MatchSection.class, File.class}) {
                    TableUtils.createTableIfNotExists(connectionSource, model);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return connectionSource;
    }

    public static List<Comparison> getSubmissions(String userid) {
        try {
            // null asks for the OS login name's comparisons.
            String username = userid != null ? userid : System.getProperty("user.name");
            List<Comparison> retval = new ArrayList<>();
            ComparisonDaoImpl comps = new ComparisonDaoImpl(getConnectionSource());
            for (Comparison c : comps.getWrappedIterable()) {
                if (c.getUsername().equals(username)) {
                    retval.add(c);
                }
            }
            return retval;
        } catch (SQLException ex) {
            Logger.getLogger(DBUtil.class.getName()).log(Level.SEVERE, null, ex);
        }
        // Null, not an empty list, tells the caller that the query failed.
        return null;
    }

    /**
     * Simple SQL executing method using sqlite3 in the command line. Requires sqlite3.
     *
     * @param sql the sql command to run
     * @return the entire output as a string
     * @throws IOException if the shell process cannot be started or its streams fail
     */
    public static String execSQL(String sql) throws IOException {
        // escape single quotes so the statement stays inside the shell's single-quoted argument
        sql = "echo '" + String.valueOf(sql).replace("'", "'\\''") + "' | sqlite3 MossInterface.db\n";
        ProcessBuilder builder = new ProcessBuilder("/bin/bash");
        // Errors from bash or sqlite3 come back mixed into the returned text.
        builder.redirectErrorStream(true);
        Process process = builder.start();
        InputStream ins = process.getInputStream();
        BufferedReader reader = new BufferedReader(new InputStreamReader(ins));
        OutputStream outs = process.getOutputStream();
        // Closing the writer ends bash's input, so the shell exits after this one command.
        try (OutputStreamWriter writer = new OutputStreamWriter(outs)) {
            // The marker is echoed whether sqlite3 succeeds or fails, so the read loop below
            // always has an end line.
            writer.write("((" + sql + ") && echo --EOF--) || echo --EOF--\n");
            writer.flush();
        }
        String line = reader.readLine();
        String output = "";
        while (line != null && !line.trim().equals("--EOF--")) {
            output = output + line + "\n";
            line = reader.readLine();
        }
        reader.close();
        return output;
    }
}
