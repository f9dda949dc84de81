package moss.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One run of moss on an assignment of a course, by one user. Its matches point at it through
 * their ComparisonId column.
 */
@DatabaseTable
public class Comparison {

    @DatabaseField(generatedId = true, columnName = "ComparisonId")
    private int comparisonId;

    /**
     * Not auto-refreshed: a queried Comparison carries only the course id.
     */
    @DatabaseField(columnName = "CourseId", foreign = true, canBeNull = false)
    private Course course;

    @DatabaseField(columnName = "AssignmentId")
    private String assignmentId;

    @DatabaseField(columnName = "Username")
    private String username;

    @DatabaseField(columnName = "RunDate")
    private Date runDate;

    public Comparison() {
        // Default constructor, used by ORMLite
    }

    public Comparison(Course course, String assignmentId, String username, Date runDate) {
        this.course = course;
        this.assignmentId = assignmentId;
        this.username = username;
        this.runDate = runDate;
    }

    public Course getCourse() {
        return course;
    }

    public void setCourse(Course course) {
        this.course = course;
    }

    public String getAssignmentId() {
        return assignmentId;
    }

    public String getUsername() {
        return username;
    }

    /**
     * The label of this run's leaf in the tree of old submissions.
     */
    @Override
    public String toString() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(runDate);
    }
}
