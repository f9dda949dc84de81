package moss.dataaccess.dao;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

import moss.model.MatchSection;

public interface MatchSectionDao extends Dao<MatchSection, Integer> {

    /**
     * The sections of a match, ordered by sequence, then in the order they were stored.
     */
    List<MatchSection> getMatchSectionByMatchId(int matchId) throws SQLException;
}
