package moss.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A student, keyed by the id that names their submission directory.
 */
@DatabaseTable
public class Student {

    @DatabaseField(id = true, columnName = "StudentId", width = 20)
    private String studentId;

    @DatabaseField(columnName = "Firstname")
    private String firstname;

    @DatabaseField(columnName = "Lastname")
    private String lastname;

    public Student() {
        // Default constructor, used by ORMLite
    }

    public Student(String studentId, String firstname, String lastname) {
        this.studentId = studentId;
        this.firstname = firstname;
        this.lastname = lastname;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getLastname() {
        return lastname;
    }
}
