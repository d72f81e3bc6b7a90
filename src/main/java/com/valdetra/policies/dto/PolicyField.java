/*
 * Converts a policy field between its stored entity form and the form passed around the
 * application. fromEntity turns the stored type codes into enums through getEnum, maps nested
 * value entities with PolicyFieldValue.fromEntity, and splits the comma-joined scope and flag
 * strings into lists. toEntity goes the other way: it writes each enum's value and joins the lists
 * with commas. toEntity copies only name, title, description, type, valueType, scope and flag, so
 * id, the owning policy, value and the nested values are not carried onto the returned entity.
 */
package com.valdetra.policies.dto;

import com.valdetra.policies.dto.enums.PolicyFieldType;
import com.valdetra.policies.dto.enums.PolicyFieldValueType;
import com.valdetra.policies.entity.PolicyFieldEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class PolicyField {
    private long id;
    private long policyId;
    private String name;
    private String title;
    private String description;
    private PolicyFieldType type;
    private PolicyFieldValueType valueType;
    private List<PolicyFieldValue> policyFieldValues;
    private List<String> flag;
    private List<String> scope;
    private String value;

    public PolicyField() {

    }

    /**
     * Leaves id and policyId at 0, and policyFieldValues and value at null, until they are set.
     */
    public PolicyField(String name, String title, String description, PolicyFieldType type, PolicyFieldValueType valueType, List<String> flag, List<String> scope) {
        this.name = name;
        this.title = title;
        this.description = description;
        this.type = type;
        this.valueType = valueType;
        this.flag = flag;
        this.scope = scope;
    }

    /**
     * The entity's policy entity and its value entity collection must be non-null, or this throws
     * NullPointerException.
     */
    public static PolicyField fromEntity(PolicyFieldEntity entity) {
        PolicyField policyField = new PolicyField();
        policyField.setId(entity.getId());
        policyField.setPolicyId(entity.getPolicyEntity().getId());
        policyField.setName(entity.getName());
        policyField.setTitle(entity.getTitle());
        policyField.setDescription(entity.getDescription());
        policyField.setType(PolicyFieldType.getEnum(entity.getType()));
        policyField.setValueType(PolicyFieldValueType.getEnum(entity.getValueType()));
        policyField.setPolicyFieldValues(entity.getPolicyFieldValueEntities().stream().map(PolicyFieldValue::fromEntity).collect(Collectors.toList()));
        // A null or empty scope becomes an empty list instead of a list holding one empty string,
        // which is what "".split(",") would give. Example: "a,b," becomes [a, b], since split
        // drops trailing empty strings. The Arrays.asList result is fixed-size, so adding to it or
        // removing from it throws UnsupportedOperationException.
        if (entity.getScope() != null && !entity.getScope().equals("")) {
            policyField.setScope(Arrays.asList(entity.getScope().split(",")));
        } else {
            policyField.setScope(new ArrayList<>());
        }
        // Handled the same way as scope. Inner empty parts are kept: "x,,y" becomes [x, "", y].
        if (entity.getFlag() != null && !entity.getFlag().equals("")) {
            policyField.setFlag(Arrays.asList(entity.getFlag().split(",")));
        } else {
            policyField.setFlag(new ArrayList<>());
        }

        return policyField;
    }

    /**
     * type, valueType, scope and flag must all be non-null, or this throws NullPointerException.
     * An empty list joins to "", which fromEntity reads back as an empty list.
     */
    public PolicyFieldEntity toEntity() {
        PolicyFieldEntity entity = new PolicyFieldEntity();
        entity.setName(this.getName());
        entity.setTitle(this.getTitle());
        entity.setDescription(this.getDescription());
        entity.setType(this.getType().value);
        entity.setValueType(this.getValueType().value);
        // An element that itself contains a comma would come back as two elements when fromEntity
        // splits the joined string.
        entity.setScope(String.join(",", this.getScope()));
        entity.setFlag(String.join(",", this.getFlag()));

        return entity;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public PolicyFieldType getType() {
        return type;
    }

    public void setType(PolicyFieldType type) {
        this.type = type;
    }

    public PolicyFieldValueType getValueType() {
        return valueType;
    }

    public void setValueType(PolicyFieldValueType valueType) {
        this.valueType = valueType;
    }

    public List<PolicyFieldValue> getPolicyFieldValues() {
        return policyFieldValues;
    }

    public void setPolicyFieldValues(List<PolicyFieldValue> policyFieldValues) {
        this.policyFieldValues = policyFieldValues;
    }

    public List<String> getFlag() {
        return flag;
    }

    public void setFlag(List<String> flag) {
        this.flag = flag;
    }

    public List<String> getScope() {
        return scope;
    }

    public void setScope(List<String> scope) {
        this.scope = scope;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public long getPolicyId() {
        return policyId;
    }

    public void setPolicyId(long policyId) {
        this.policyId = policyId;
    }
}
