/*
 * Builds a filter that limits a bos_org lookup to the direct children of one org.
 */
package kd.qmc.qcpp.business.helper;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 生产检验帮助类
 */
public class ProductInspectHelper {

    /**
     * 目的：生产部门过滤，即上级为该组织的业务单元
     * @param orgId 组织id
     * @return 过滤条件 id in 生产部门id集合
     */
    public static QFilter getFilterProductDep(Long orgId) {
        // Only direct children are collected, not deeper levels; an org with none passes an empty
        // id list to the filter.
        List<Long> depIds = QueryServiceHelper.query("bos_org", "id", new QFilter[]{new QFilter("parent", "=", orgId)})
                .stream().map(dep -> dep.getLong("id")).collect(Collectors.toList());
        return new QFilter("id", "in", depIds);
    }
}
