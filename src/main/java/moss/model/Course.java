package moss.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Collection;

/**
 * Each Course row owns its comparisons and course/student links. Both are reached through lazy
 * ORMLite collections rather than stored columns.
 */
@DatabaseTable
public class Course {
    
    /**
     * Assigned by the database when the row is created, so a Course that has not been stored yet
     * reads 0 here.
     */
    @DatabaseField(columnName= "CourseId", generatedId = true)
    private int courseId;
    
    @DatabaseField(columnName = "CourseNo")
    private String courseNo;
    
    @DatabaseField(columnName = "Term")
    private String term;
    
    @DatabaseField(columnName = "DefaultLanguage")
    private String defaultLanguage;
    
    // The comparisons that belong to this course
    // for back access: ex. course.comparisons
    @ForeignCollectionField(columnName = "CourseId", eager = false, foreignFieldName = "course")
    private Collection<Comparison> comparisons;
    
    // The course/student links of this course
    // for back access: ex. course.course_students.student
    @ForeignCollectionField(columnName = "CourseId", eager = false, foreignFieldName = "course")
    private Collection<Course_Student> course_Students;

//<editor-fold defaultstate="collapsed" desc="Constructors">
    /**
     * Constructor for ORMLite. Required for auto-population
     */
    public Course() {
        //default constructor for ormlite
    }

//</editor-fold>
//<editor-fold defaultstate="collapsed" desc="getter/setters">    
    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }
    
    public String getCourseNo() {
        return courseNo;
    }

    public void setCourseNo(String courseNo) {
        this.courseNo = courseNo;
    }

    public String getTerm() {
        return term;
    }

    public void setTerm(String term) {
        this.term = term;
    }

    public String getDefaultLanguage() {
        return defaultLanguage;
    }

    public void setDefaultLanguage(String defaultLanguage) {
        this.defaultLanguage = defaultLanguage;
    }
    
    /**
     * Gets all comparisons of this course
     * @return a collection of comparisons
     */
    public Collection<Comparison> getComparisons() {
        // The collection is lazy, so iterating it runs a query and needs the connection still
        // open. It stays null on a Course built by hand rather than loaded through ORMLite.
        return comparisons;
    }

    public void setComparisons(Collection<Comparison> comparisons) {
        this.comparisons = comparisons;
    }

    /**
     * Gets a list of students 
     * @return a list of students in the course
     */
    public Collection<Course_Student> getCourse_Students() {
        // Lazy like getComparisons. Each Course_Student link must be followed to reach the student
        // itself.
        return course_Students;
    }

    public void setCourse_Students(Collection<Course_Student> course_Students) {
        this.course_Students = course_Students;
    }
    //</editor-fold>

    /**
    * override the toString() method
    * @return a string representation of this object.
    */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        // Null fields are printed as the text "null".
        sb.append("Course[")

            .append("courseId: ")
            .append(courseId)
            .append(",")
            
            .append("courseId: ")
            .append(courseId)
            .append(",")
            
            .append("courseNo: ")
            .append(courseNo)
            .append(",")
            
            .append("Language: ")
            .append(defaultLanguage)
            .append(",")
            
            .append("Term: ")
            .append(term)
            .append(",")
            
            .append("]");
        
        return sb.toString();
    }

}
