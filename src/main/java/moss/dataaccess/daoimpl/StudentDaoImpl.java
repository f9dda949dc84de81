/*
 * Binds the student access interface to ORMLite's base implementation, keyed by the string id
 * Student maps.
 */
package moss.dataaccess.daoimpl;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

import moss.dataaccess.dao.StudentDao;
import moss.model.Student;

public class StudentDaoImpl extends BaseDaoImpl<Student, String> implements StudentDao {

    public StudentDaoImpl(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, Student.class);
    }
}
