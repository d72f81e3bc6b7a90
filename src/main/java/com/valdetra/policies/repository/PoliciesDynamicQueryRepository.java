/*
 * Declares native SQL reads that return raw result rows: whole lists, lists with named parameters,
 * a single first value, and one page together with its total count.
 */
package com.valdetra.policies.repository;

import com.valdetra.policies.dto.PaginatedGenericList;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository
public interface PoliciesDynamicQueryRepository {
    List<Object[]> findList(String sql);

    List<Object[]> findList(String sql, Map.Entry<String, Object>... parameters);

    Object findOne(String sql);

    PaginatedGenericList<Object[]> findListWithPaging(String sql, String countSql, int pageNumber, int pageSize);
}
