/*
 * Reads a match's sections through an ORMLite query built on the MatchId, Sequence and
 * MatchSectionId columns.
 */
package moss.dataaccess.daoimpl;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

import moss.dataaccess.dao.MatchSectionDao;
import moss.model.MatchSection;

public class MatchSectionDaoImpl extends BaseDaoImpl<MatchSection, Integer> implements MatchSectionDao {

    public MatchSectionDaoImpl(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, MatchSection.class);
    }

    @Override
    public List<MatchSection> getMatchSectionByMatchId(int matchId) throws SQLException {
        // Because Invoker creates side 0 before side 1 for each sequence, the second ordering
        // returns each pair left then right; an unknown match id gives an empty list.
        return queryBuilder().orderBy("Sequence", true).orderBy("MatchSectionId", true)
                .where().eq("MatchId", matchId).query();
    }
}
