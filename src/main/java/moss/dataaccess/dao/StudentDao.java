/*
 * ORMLite access to stored students, keyed by their string id.
 */
package moss.dataaccess.dao;

import com.j256.ormlite.dao.Dao;

import moss.model.Student;

public interface StudentDao extends Dao<Student, String> {
}
