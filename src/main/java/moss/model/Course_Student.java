package moss.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Links a student to a course they submitted in.
 */
@DatabaseTable
public class Course_Student {

    @DatabaseField(generatedId = true, columnName = "CourseStudentId")
    private int courseStudentId;

    @DatabaseField(columnName = "CourseId", foreign = true, canBeNull = false)
    private Course course;

    @DatabaseField(columnName = "StudentId", foreign = true, canBeNull = false)
    private Student student;

    public Course_Student() {
        // Default constructor, used by ORMLite
    }

    public Course_Student(Course course, Student student) {
        this.course = course;
        this.student = student;
    }
}
