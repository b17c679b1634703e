CREATE TABLE seed_placeholder (id INTEGER);
