/*
 * Holds one medication record in sixteen flat fields: a numeric id, status and tag, plus text for
 * name, type, unit, norm and several descriptive sections. Each accessor reads or writes one field
 * with no checks, so String fields start null and int fields start at 0. The class implements
 * Serializable with no explicit serialVersionUID, so Java computes one from the class shape;
 * adding or removing a field changes that id and breaks reading of older streams.
 */
package com.dorsafen.result;

import java.io.Serializable;

public class MedicationListEntity implements Serializable {
      /**
       * id, status and tag are primitives. An unset value reads as 0 and cannot be told apart from
       * an explicit 0.
       */
      private int id;
      private String name;
      private String type;
      private String unit;
      private String norm;
      /**
       * This class gives status and tag no meaning or range; any int is stored and returned
       * unchanged.
       */
      private int status;
      private int tag;
      /**
       * The descriptive text fields are independent of one another; none is derived from or
       * checked against another, so each must be filled on its own.
       */
      private String chemicalName;
      private String clinical;
      private String precautions;
      private String indication;
      private String effect;
      private String harmfulReactions;
      private String contraindication;
      private String using;
      private String feature;

      public int getId() {
          return id;
      }

      public void setId(int id) {
          this.id = id;
      }

      public String getName() {
          return name;
      }

      public void setName(String name) {
          this.name = name;
      }

      public String getType() {
          return type;
      }

      public void setType(String type) {
          this.type = type;
      }

      public String getUnit() {
          return unit;
      }

      public void setUnit(String unit) {
          this.unit = unit;
      }

      public String getNorm() {
          return norm;
      }

      public void setNorm(String norm) {
          this.norm = norm;
      }

      public int getStatus() {
          return status;
      }

      public void setStatus(int status) {
          this.status = status;
      }

      public int getTag() {
          return tag;
      }

      public void setTag(int tag) {
          this.tag = tag;
      }

      public String getChemicalName() {
          return chemicalName;
      }

      public void setChemicalName(String chemicalName) {
          this.chemicalName = chemicalName;
      }

      public String getClinical() {
          return clinical;
      }

      public void setClinical(String clinical) {
          this.clinical = clinical;
      }

      public String getPrecautions() {
          return precautions;
      }

      public void setPrecautions(String precautions) {
          this.precautions = precautions;
      }

      public String getIndication() {
          return indication;
      }

      public void setIndication(String indication) {
          this.indication = indication;
      }

      public String getEffect() {
          return effect;
      }

      public void setEffect(String effect) {
          this.effect = effect;
      }

      public String getHarmfulReactions() {
          return harmfulReactions;
      }

      public void setHarmfulReactions(String harmfulReactions) {
          this.harmfulReactions = harmfulReactions;
      }

      public String getContraindication() {
          return contraindication;
      }

      public void setContraindication(String contraindication) {
          this.contraindication = contraindication;
      }

      public String getUsing() {
          return using;
      }

      public String getFeature() {
          return feature;
      }

      public void setUsing(String using) {
          this.using = using;
      }
  }
