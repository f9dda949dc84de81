package moss.invocation;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.support.ConnectionSource;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import moss.dataaccess.dao.CourseDao;
import moss.dataaccess.dao.MatchSectionDao;
import moss.dataaccess.daoimpl.ComparisonDaoImpl;
import moss.dataaccess.daoimpl.CourseDaoImpl;
import moss.dataaccess.daoimpl.MatchDaoImpl;
import moss.dataaccess.daoimpl.MatchSectionDaoImpl;
import moss.dataaccess.daoimpl.StudentDaoImpl;
import moss.model.Comparison;
import moss.model.Course;
import moss.model.Course_Student;
import moss.model.File;
import moss.model.Match;
import moss.model.MatchSection;
import moss.model.Student;
import moss.util.DBUtil;

/**
 * Runs moss and stores the run it reports. moss prints the URL of its results last; the pages there
 * are read in the shape moss serves them: the index, then each match's -top, -0 and -1 pages.
 */
public class Invoker {

    /**
     * A row of the index: the match page, each side's directory and percent, then the lines matched.
     */
    private static final Pattern INDEX_ROW = Pattern.compile(
            "<A HREF=\"([^\"]+)\"[^>]*>([^<]*?)\\s*\\((\\d+)%\\)</A>"
            + ".*?<A HREF=\"[^\"]+\"[^>]*>([^<]*?)\\s*\\((\\d+)%\\)</A>.*?<TD ALIGN=right>\\s*(\\d+)",
            Pattern.DOTALL);
    /**
     * A section's line range on one side (TARGET 0 or 1) of a match's -top page.
     */
    private static final Pattern TOP_RANGE = Pattern.compile(
            "NAME=\"(\\d+)\"[^>]*TARGET=\"([01])\"[^>]*>(\\d+)-(\\d+)</A>");
    /**
     * On a side's page: a file's header, or the mark where a section starts in the last file named.
     */
    private static final Pattern SIDE_MARK = Pattern.compile(
            "<HR>\\s*([^<]*?)\\s*<p><PRE>|<A NAME=\"(\\d+)\"></A>");

    /**
     * Returns the stored run with its course set in full, or null when moss could not be run,
     * printed no URL, or its pages could not be read or stored; then nothing is stored.
     */
    public static Comparison runScript(List<String> command, String assignmentName, String courseNo) {
        try {
            Process moss = new ProcessBuilder(command).redirectErrorStream(true).start();
            String last = null;
            try (BufferedReader out = new BufferedReader(new InputStreamReader(moss.getInputStream()))) {
                for (String line = out.readLine(); line != null; line = out.readLine()) {
                    if (!line.isBlank()) {
                        last = line.trim();
                    }
                }
            }
            moss.waitFor();
            // A missing or malformed last line throws here, before anything is stored.
            URL results = new URL(last);
            return TransactionManager.callInTransaction(DBUtil.getConnectionSource(),
                    () -> store(results, command, assignmentName, courseNo));
        } catch (IOException | InterruptedException | SQLException ex) {
            Logger.getLogger(Invoker.class.getName()).log(Level.SEVERE,
                    "moss could not be run, printed no results URL, or its results could not be stored", ex);
            return null;
        }
    }

    private static Comparison store(URL index, List<String> command, String assignmentName, String courseNo)
            throws SQLException, IOException {
        ConnectionSource cs = DBUtil.getConnectionSource();
        CourseDao courseDao = new CourseDaoImpl(cs);
        MatchDaoImpl matchDao = new MatchDaoImpl(cs);
        MatchSectionDao sectionDao = new MatchSectionDaoImpl(cs);
        Dao<File, Integer> fileDao = DaoManager.createDao(cs, File.class);

        List<Course> courses = courseDao.queryForEq("CourseNo", courseNo);
        Course course = courses.isEmpty() ? new Course() : courses.get(0);
        if (courses.isEmpty()) {
            course.setCourseNo(courseNo);
            courseDao.create(course);
        }
        Comparison comparison = new Comparison(course, assignmentName, System.getProperty("user.name"), new Date());
        new ComparisonDaoImpl(cs).create(comparison);
        for (String arg : command) {
            if (arg.startsWith("-b")) {
                File basefile = new File(arg.substring(2), true);
                basefile.setBaseFileComparison(comparison);
                fileDao.create(basefile);
            }
        }

        Map<String, Student> students = new HashMap<>();
        Map<String, File> files = new HashMap<>();
        Matcher row = INDEX_ROW.matcher(read(index));
        while (row.find()) {
            String[] ids = {studentId(row.group(2)), studentId(row.group(4))};
            Match match = new Match();
            match.setComparison(comparison);
            match.setStudent1(student(ids[0], course, students));
            match.setPath1(row.group(2));
            match.setPercentMatch1(Integer.parseInt(row.group(3)));
            match.setStudent2(student(ids[1], course, students));
            match.setPath2(row.group(4));
            match.setPercentMatch2(Integer.parseInt(row.group(5)));
            match.setLinesMatch(Integer.parseInt(row.group(6)));
            matchDao.create(match);

            String page = new URL(index, row.group(1)).toString();
            page = page.substring(0, page.lastIndexOf(".html"));
            List<Map<Integer, int[]>> ranges = List.of(new TreeMap<>(), new TreeMap<>());
            Matcher range = TOP_RANGE.matcher(read(new URL(page + "-top.html")));
            while (range.find()) {
                ranges.get(Integer.parseInt(range.group(2))).put(Integer.valueOf(range.group(1)),
                        new int[]{Integer.parseInt(range.group(3)), Integer.parseInt(range.group(4))});
            }
            List<Map<Integer, String>> paths = new ArrayList<>();
            for (int side = 0; side < 2; side++) {
                paths.add(sectionPaths(new URL(page + "-" + side + ".html")));
            }
            // The sequence is the section's row in the table, so it steps by one from 0.
            int sequence = 0;
            for (Integer section : ranges.get(0).keySet()) {
                for (int side = 0; side < 2; side++) {
                    String path = paths.get(side).get(section);
                    File file = files.get(path);
                    if (file == null) {
                        file = new File(path, false);
                        file.setOwner(students.get(ids[side]));
                        fileDao.create(file);
                        files.put(path, file);
                    }
                    int[] lines = ranges.get(side).get(section);
                    sectionDao.create(new MatchSection(match, file, ids[side], lines[0], lines[1], sequence));
                }
                sequence++;
            }
        }
        return comparison;
    }

    /**
     * The submission directory's name up to its first '-', cut to 20 characters.
     */
    private static String studentId(String directory) {
        String id = Paths.get(directory).getFileName().toString().split("-")[0];
        return id.length() > 20 ? id.substring(0, 20) : id;
    }

    /**
     * The student with that id, created when missing and linked once to the course.
     */
    private static Student student(String id, Course course, Map<String, Student> seen) throws SQLException {
        Student student = seen.get(id);
        if (student == null) {
            ConnectionSource cs = DBUtil.getConnectionSource();
            student = new StudentDaoImpl(cs).createIfNotExists(new Student(id, "", id));
            Dao<Course_Student, Integer> links = DaoManager.createDao(cs, Course_Student.class);
            if (links.queryBuilder().where().eq("CourseId", course).and().eq("StudentId", student).countOf() == 0) {
                links.create(new Course_Student(course, student));
            }
            seen.put(id, student);
        }
        return student;
    }

    /**
     * Each section's file on one side's page: the file whose header came last before its mark.
     */
    private static Map<Integer, String> sectionPaths(URL page) throws IOException {
        Map<Integer, String> paths = new HashMap<>();
        String path = null;
        Matcher mark = SIDE_MARK.matcher(read(page));
        while (mark.find()) {
            if (mark.group(1) != null) {
                path = mark.group(1);
            } else {
                paths.put(Integer.valueOf(mark.group(2)), path);
            }
        }
        return paths;
    }

    private static String read(URL page) throws IOException {
        try (InputStream in = page.openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
