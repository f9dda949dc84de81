/*
 * Maps one row of the Match table through ORMLite: a pair of students from a Comparison, each with
 * a percentage and a path, the count of matched lines, and the lazily loaded sections of the
 * match. Besides the plain accessors it derives display values, a "Last, First" name for each
 * student and the section count, which table columns read as properties.
 */
package moss.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Collection;

@DatabaseTable
public class Match {
    
    @DatabaseField(generatedId = true, columnName = "MatchId")
    private int matchId;
  
    /**
     * The column definition has the database delete a match when its Comparison row is deleted;
     * canBeNull forbids a match without a comparison.
     */
    @DatabaseField(columnName = "ComparisonId",
            canBeNull = false,
            foreign = true,
            columnDefinition = "integer references Comparison(ComparisonId) on delete cascade")
    private Comparison comparison;

    @DatabaseField(columnName = "StudentId1", foreign = true)
    private Student student1;
    
    /**
     * The capitalised field name is matched by getPercentMatch1, so property lookups by the name
     * PercentMatch1 resolve through that getter.
     */
    @DatabaseField(columnName = "PercentMatch1")
    private int PercentMatch1;
    
    @DatabaseField(columnName = "Path1")
    private String Path1;

    @DatabaseField(columnName = "StudentId2", foreign = true)
    private Student student2;
    
    @DatabaseField(columnName = "PercentMatch2")
    private int PercentMatch2;
    
    @DatabaseField(columnName = "Path2")
    private String path2;
    
    @DatabaseField(columnName = "linesMatch")
    private int linesMatch;

    /**
     * Not eager: ORMLite fills this with a lazy collection whose reads go to the database each
     * time it is used.
     */
    @ForeignCollectionField(columnName = "MatchId", eager = false, foreignFieldName = "match")
    private Collection<MatchSection> matchSections;
    
    public int getMatchId() {
        return matchId;
    }

    public void setMatchId(int matchId) {
        this.matchId = matchId;
    }

    public Comparison getComparison() {
        return comparison;
    }

    public void setComparison(Comparison comparison) {
        this.comparison = comparison;
    }

    public Student getStudent1() {
        return student1;
    }

    public void setStudent1(Student student1) {
        this.student1 = student1;
    }

    public int getPercentMatch1() {
        return PercentMatch1;
    }

    public void setPercentMatch1(int PercentMatch1) {
        this.PercentMatch1 = PercentMatch1;
    }

    public String getPath1() {
        return Path1;
    }

    public void setPath1(String Path1) {
        this.Path1 = Path1;
    }

    public Student getStudent2() {
        return student2;
    }

    public void setStudent2(Student student2) {
        this.student2 = student2;
    }

    public int getPercentMatch2() {
        return PercentMatch2;
    }

    public void setPercentMatch2(int PercentMatch2) {
        this.PercentMatch2 = PercentMatch2;
    }

    public String getPath2() {
        return path2;
    }

    public void setPath2(String path2) {
        this.path2 = path2;
    }

    public int getLinesMatch() {
        return linesMatch;
    }

    public void setLinesMatch(int linesMatch) {
        this.linesMatch = linesMatch;
    }

    /**
     * Retrieves all match sections for this match
     * @return a collection containing all of the match sections for this match
     */
    public Collection<MatchSection> getMatchSections() {
        return matchSections;
    }

    public void setMatchSections(Collection<MatchSection> matchSections) {
        this.matchSections = matchSections;
    }
    
    /**
     * Reads last and first name from student1, for example Doe and Jane give "Doe, Jane"; a null
     * student1 throws NullPointerException.
     */
    public String getStudentOneName() {
        return student1.getLastname() + ", " + student1.getFirstname();
    }
    
    public String getStudentTwoName() {
        return student2.getLastname() + ", " + student2.getFirstname();
    }
    
    /**
     * On the lazy collection, size() walks the stored sections in the database, so each call costs
     * a query.
     */
    public int getNumMatchSections() {
        return matchSections.size();
    }
}
