/*
 * Runs caller-supplied native SQL through the injected EntityManager and returns untyped results.
 * The SQL text runs exactly as given; only the parameterized findList binds values, using each
 * entry's key as a named parameter. Paging takes two statements: countSql gives the total, and sql
 * is cut down to one window of rows.
 */
package com.valdetra.policies.repository;

import com.valdetra.policies.dto.PaginatedGenericList;

import jakarta.persistence.EntityManager;
import jakarta.persistence.PersistenceContext;
import jakarta.persistence.Query;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class PoliciesDynamicQueryRepositoryImpl implements PoliciesDynamicQueryRepository {

    @PersistenceContext
    private EntityManager em;

    @Override
    public List<Object[]> findList(String sql) {

        return em.createNativeQuery(sql).getResultList();
    }

    @Override
    public List<Object[]> findList(String sql, Map.Entry<String, Object>... parameters) {
        Query query = em.createNativeQuery(sql);

        for (Map.Entry<String, Object> parameter : parameters) {
            query.setParameter(parameter.getKey(), parameter.getValue());
        }
        return query.getResultList();
    }

    @Override
    public Object findOne(String sql) {
        // Limits the query to one row and returns null instead of throwing when nothing matches.
        List<?> results = em.createNativeQuery(sql).setMaxResults(1).getResultList();
        return results.isEmpty() ? null : results.get(0);
    }

    @Override
    public PaginatedGenericList<Object[]> findListWithPaging(String sql, String countSql, int pageNumber, int pageSize) {

        // The count is read as any Number, since Hibernate returns a PostgreSQL count(*) as Long.
        long count = ((Number) em.createNativeQuery(countSql).getSingleResult()).longValue();

        Query query = em.createNativeQuery(sql);
        // pageNumber is zero-based: page 2 with size 10 skips 20 rows.
        query.setFirstResult(pageNumber * pageSize);
        query.setMaxResults(pageSize);

        // The cast is applied to count before the integer division. For count 25 and pageSize 10
        // this gives 2, and the remainder of 5 adds a third page. A pageSize of zero makes this
        // throw ArithmeticException.
        int pageCount = (int) count / pageSize;

        //to add another page for last items in list
        if (count % pageSize != 0) pageCount = pageCount + 1;

        return new PaginatedGenericList<>(pageCount, count, query.getResultList());
    }
}
