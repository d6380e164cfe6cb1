/*
 * Reads Animal rows from the SQLite database passed in at construction. It can return the animals
 * grouped under a stage, a random set outside a classification, or a single animal by id. The
 * multi-row queries go through fillAnimals, which maps each row with readAnimal by column position
 * and then closes the cursor.
 */
package com.pelnelio.taxonomy.data.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelnelio.taxonomy.model.Animal;

import java.util.ArrayList;
import java.util.List;

public class AnimalDao {
    private SQLiteDatabase database;

    public AnimalDao (SQLiteDatabase db) {
        this.database = db;
    }

    /**
     * Joins stages to question_group to animal, so only animals grouped under the stage with this
     * level and stage number come back. The select lists the five columns in the order readAnimal
     * expects.
     */
    public List getStageAnimals(int levelId, int stageNumber) {
        List animals = new ArrayList();
        Cursor cursor = database
                .rawQuery(
                        "SELECT animal._id,animal.name,animal.scientific_name,animal.classification_id,animal.description FROM animal," +
                                "question_group,stages WHERE level_id = " + levelId +
                                " AND stage_number = " + stageNumber +
                                " AND question_group.stages_id = stages._id" +
                                " AND animal._id = question_group.animal_id", null );

        fillAnimals(animals, cursor);

        return animals;
    }

    /**
     * Picks up to count animals whose classification differs from classificationId, in random
     * order. SELECT * depends on the animal table's first five columns matching readAnimal's
     * positions.
     */
    public List getRandomOtherAnimals(int classificationId, int count) {
        List animals = new ArrayList();
        Cursor cursor = database
                .rawQuery("SELECT * FROM animal WHERE classification_id != "
                        + classificationId + " ORDER BY RANDOM() LIMIT "
                        + count, null);

        fillAnimals(animals, cursor);

        return animals;
    }

    /**
     * If no row has this id, this returns an empty Animal rather than null.
     */
    public Animal getAnimal( int id ) {
        Animal animal = new Animal();
        Cursor cursor = database
                .rawQuery("SELECT * FROM animal WHERE _id = " + id, null);

        if (cursor.moveToFirst()) {
            animal = readAnimal(cursor);
        }

        if (!cursor.isClosed()) {
            cursor.close();
        }

        return animal;
    }

    /**
     * Adds one Animal per row; an empty result leaves the list untouched.
     */
    private void fillAnimals(List animals, Cursor cursor) {
        if (cursor.moveToFirst()) {
            do {
                Animal animal = readAnimal(cursor);
                if (animal != null) {
                    animals.add(animal);
                }
            } while (cursor.moveToNext());
        }

        if (!cursor.isClosed()) {
            cursor.close();
        }
    }

    /**
     * Maps columns by index: 0 is id, 1 name, 2 scientific name, 3 classification id and 4
     * description.
     */
    private Animal readAnimal(Cursor cursor) {
        Animal animal = null;
        if (cursor != null) {
            animal = new Animal();
            animal.setId(cursor.getInt(0));
            animal.setName(cursor.getString(1));
            animal.setScientificName(cursor.getString(2));
            animal.setClassificationId(cursor.getInt(3));
            animal.setDescription(cursor.getString(4));
        }
        return animal;
    }
}
