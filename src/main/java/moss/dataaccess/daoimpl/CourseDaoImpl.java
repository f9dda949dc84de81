/*
 * Binds the course access interface to ORMLite's base implementation, which maps the table from
 * Course's annotations over the given connection source.
 */
package moss.dataaccess.daoimpl;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

import moss.dataaccess.dao.CourseDao;
import moss.model.Course;

public class CourseDaoImpl extends BaseDaoImpl<Course, Integer> implements CourseDao {

    public CourseDaoImpl(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, Course.class);
    }
}
