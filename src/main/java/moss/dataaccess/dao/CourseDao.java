/*
 * ORMLite access to stored courses, keyed by their integer id.
 */
package moss.dataaccess.dao;

import com.j256.ormlite.dao.Dao;

import moss.model.Course;

public interface CourseDao extends Dao<Course, Integer> {
}
