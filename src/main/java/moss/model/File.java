/*
 * Maps one row of the File table through ORMLite: a stored path, the Student who owns it, whether
 * it is a base file, and the Comparison it serves as a base file for.
 */
package moss.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class File {
    
    /**
     * Assigned by the database when ORMLite creates the row; it stays 0 on an object not yet
     * inserted.
     */
    @DatabaseField(generatedId = true, columnName = "FileId")
    private int fileId;
    
    @DatabaseField(columnName = "Path", width = 150, canBeNull = false)
    private String path;
    
    /**
     * When a File is read, ORMLite also loads its owner, but only one level deep, so the owner's
     * own foreign fields are not refreshed.
     */
    @DatabaseField(columnName = "OwnerId", width = 20, foreign=true, 
            foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 1)
    private Student owner;

    @DatabaseField(columnName = "IsBasefile", canBeNull=false)
    private boolean isBasefile;
    
    @DatabaseField(columnName = "BaseFileComparisonId", foreign = true)
    private Comparison baseFileComparison;
    
    public File() {
        // Default constructor, used by ORMLite
    }
    
    /**
     * Leaves owner and base file comparison null until set.
     */
    public File(String path, boolean isBasefile) {
        this.path = path;
        this.isBasefile = isBasefile;
    }
    
    public int getFileId() {
        return fileId;
    }

    public void setFileId(int fileId) {
        this.fileId = fileId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Student getOwner() {
        return owner;
    }

    public void setOwner(Student owner) {
        this.owner = owner;
    }

    public boolean isBasefile() {
        return isBasefile;
    }

    public void setIsBasefile(boolean isBasefile) {
        this.isBasefile = isBasefile;
    }

    public Comparison getBaseFileComparison() {
        return baseFileComparison;
    }

    public void setBaseFileComparison(Comparison baseFileComparison) {
        this.baseFileComparison = baseFileComparison;
    }
}
