/*
 * Binds the comparison access interface to ORMLite's base implementation, which maps the table
 * from Comparison's annotations over the given connection source.
 */
package moss.dataaccess.daoimpl;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

import moss.dataaccess.dao.ComparisonDao;
import moss.model.Comparison;

public class ComparisonDaoImpl extends BaseDaoImpl<Comparison, Integer> implements ComparisonDao {

    public ComparisonDaoImpl(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, Comparison.class);
    }
}
