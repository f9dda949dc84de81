package moss.presentation;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import moss.dataaccess.dao.MatchSectionDao;
import moss.dataaccess.daoimpl.MatchSectionDaoImpl;
import moss.model.MatchSection;
import moss.util.DBUtil;
import moss.util.Pair;

/**
 *
 * Provides a bridge between the database layer and the presentation layer. This
 * class queries the database and returns the information in an easier to use
 * manner when dealing with the user interface.
 *
 */
public class DataAccess {

    /**
     * Returns the side by side raw content of files that matched together,
     * built from the match sections stored for the given match.
     *
     * @param matchId The id of the match
     * @return A list of all match content found within
     */
    public static List<Pair<String, String>> getMatchContent(int matchId) throws SQLException, IOException {
        //We init the variables here in order to prepare the data and then return it.
        MatchSectionDao matchSectionDao = new MatchSectionDaoImpl(DBUtil.getConnectionSource());
        List<MatchSection> matchSections = matchSectionDao.getMatchSectionByMatchId(matchId);
        List<Pair<String, String>> ret = new ArrayList<>();

        // Requires at least one stored section, because an empty list makes get(0) throw. The
        // first section's student decides which side counts as "first".
        int curSequence = matchSections.get(0).getSequence();
        String firstStudentId = matchSections.get(0).getStudentId();

        StringBuilder first = new StringBuilder();//first data
        StringBuilder second = new StringBuilder();//Second data

        for (MatchSection matchSection : matchSections) {
            int sequence = matchSection.getSequence();
            String studentId = matchSection.getStudentId();
            String path = matchSection.getFile().getPath();
            // Each section re-opens its file and scans it from the top.
            String section = ReadFileByLine(path, matchSection.getStart(), matchSection.getEnd());

            // Grouping relies on sections with equal sequence numbers arriving next to each other.
            // A change in sequence closes the current pair and starts a new one.
            if (sequence != curSequence) {
                Pair<String, String> pair = new Pair<String, String>();
                pair.setFirst(first.toString());
                pair.setSecond(second.toString());
                ret.add(pair);

                //Then we reset the variables
                curSequence = sequence;
                first = new StringBuilder();
                second = new StringBuilder();
            }
            // Within a group, sections from the first section's student go to the left side
            // and all others go to the right.
            if (studentId.equals(firstStudentId)) {
                first.append(">>>> ");
                first.append(path);
                first.append("\n");
                first.append(section);
            } else {
                second.append(">>>> ");
                second.append(path);
                second.append("\n");
                second.append(section);
            }
        }
        // The last group is still open after the loop.
        Pair<String, String> pair = new Pair<String, String>();
        pair.setFirst(first.toString());
        pair.setSecond(second.toString());
        ret.add(pair);
        return ret;
    }

    /**
     * This correctly reads the file at the path provided from the lineStart to
     * the lineEnd.
     *
     * @param path Path of the location of the file to read
     * @param lineStart The start line to start reading
     * @param lineEnd The last line to read
     * @return The string comprising of the information, including newline
     * characters
     * @throws FileNotFoundException
     */
    public static String ReadFileByLine(String path, int lineStart, int lineEnd) throws FileNotFoundException {
        // Lines are numbered from 1 and both ends are inclusive: lineStart 3 and lineEnd 5 return
        // lines 3, 4 and 5. A lineEnd below lineStart, or past the end of the file, yields fewer
        // lines or none.
        Scanner scan = new Scanner(new File(path));
        int curLineNum = 0;
        StringBuilder ret = new StringBuilder();
        while (scan.hasNextLine()) {
            // Checked before reading, so the loop stops right after lineEnd without consuming the
            // next line.
            if (curLineNum + 1 > lineEnd) {
                break;
            }

            if (++curLineNum < lineStart) {
                scan.nextLine();
                continue;
            }

            String s = scan.nextLine();
            // Every returned line ends in "\n", even when the file's last line has none.
            ret.append(s + "\n");
        }
        scan.close();
        return ret.toString();
    }
}
