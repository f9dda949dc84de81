package moss.dataaccess.dao;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

import moss.model.Comparison;
import moss.model.Match;

public interface MatchDao extends Dao<Match, Integer> {

    /**
     * The matches of a run, each with both students loaded in full.
     */
    List<Match> getMatchByComparison(Comparison comparison) throws SQLException;
}
