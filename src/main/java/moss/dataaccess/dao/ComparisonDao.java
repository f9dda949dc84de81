/*
 * ORMLite access to stored comparisons, keyed by their integer id.
 */
package moss.dataaccess.dao;

import com.j256.ormlite.dao.Dao;

import moss.model.Comparison;

public interface ComparisonDao extends Dao<Comparison, Integer> {
}
