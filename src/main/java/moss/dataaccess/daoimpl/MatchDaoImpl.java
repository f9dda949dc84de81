/*
 * Reads the matches of one comparison through ORMLite, then loads both students of each, so
 * callers can read student names without further queries.
 */
package moss.dataaccess.daoimpl;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

import moss.dataaccess.dao.MatchDao;
import moss.dataaccess.dao.StudentDao;
import moss.model.Comparison;
import moss.model.Match;

public class MatchDaoImpl extends BaseDaoImpl<Match, Integer> implements MatchDao {

    public MatchDaoImpl(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, Match.class);
    }

    @Override
    public List<Match> getMatchByComparison(Comparison comparison) throws SQLException {
        // ORMLite compares a foreign field by the object's id, so passing the Comparison selects
        // rows whose ComparisonId equals its id.
        List<Match> matches = queryForEq("ComparisonId", comparison);
        // One student access object serves the whole loop, on the same connection source as this
        // one.
        StudentDao studentDao = new StudentDaoImpl(connectionSource);
        for (Match m : matches) {
            // A queried Match holds only the student ids; the name getters need the rest.
            studentDao.refresh(m.getStudent1());
            studentDao.refresh(m.getStudent2());
        }
        return matches;
    }
}
