/*
 * Passes native SQL reads straight to PoliciesDynamicQueryRepositoryImpl without changing the SQL
 * or the arguments, so callers get the same results, the same null case and the same paging rules.
 */
package com.valdetra.policies.service;

import com.valdetra.policies.dto.PaginatedGenericList;
import com.valdetra.policies.repository.PoliciesDynamicQueryRepositoryImpl;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PolicyDynamicQueryService {

    /**
     * Spring injects the concrete implementation class here rather than the
     * PoliciesDynamicQueryRepository interface.
     */
    @Autowired
    private PoliciesDynamicQueryRepositoryImpl dynamicQueryRepository;

    public List<Object[]> findList(String sql) {
        return dynamicQueryRepository.findList(sql);
    }

    public List<Object[]> findList(String sql, Map.Entry<String, Object>... parameters) {
        return dynamicQueryRepository.findList(sql, parameters);
    }

    public Object findOne(String sql) {
        return dynamicQueryRepository.findOne(sql);
    }


    /**
     * pageNumber is zero-based, and pageSize must be non-zero for the page count to be computed.
     */
    public PaginatedGenericList<Object[]> findListWithPaging(String sql, String countSql, int pageNumber, int pageSize) {
        return dynamicQueryRepository.findListWithPaging(sql, countSql, pageNumber, pageSize);
    }
}
