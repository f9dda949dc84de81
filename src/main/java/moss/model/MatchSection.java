package moss.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One student's side of a matched section: lines start to end (from 1, both included) of a file.
 * Both sides of a section share its sequence number.
 */
@DatabaseTable
public class MatchSection {

    @DatabaseField(generatedId = true, columnName = "MatchSectionId")
    private int matchSectionId;

    @DatabaseField(columnName = "MatchId", foreign = true, canBeNull = false)
    private Match match;

    /**
     * Loaded in full with the section, so that its path can be read at once.
     */
    @DatabaseField(columnName = "FileId", foreign = true, foreignAutoRefresh = true)
    private File file;

    @DatabaseField(columnName = "StudentId", width = 20)
    private String studentId;

    @DatabaseField(columnName = "StartLine")
    private int start;

    @DatabaseField(columnName = "EndLine")
    private int end;

    @DatabaseField(columnName = "Sequence")
    private int sequence;

    public MatchSection() {
        // Default constructor, used by ORMLite
    }

    public MatchSection(Match match, File file, String studentId, int start, int end, int sequence) {
        this.match = match;
        this.file = file;
        this.studentId = studentId;
        this.start = start;
        this.end = end;
        this.sequence = sequence;
    }

    public File getFile() {
        return file;
    }

    public String getStudentId() {
        return studentId;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public int getSequence() {
        return sequence;
    }
}
