-- The general-select configuration that TelescopeProvider reads.
create table if not exists generalsel_head (
    prog_code varchar(64) not null primary key,
    table_name varchar(128),
    fields varchar(2000),
    fields_ora varchar(2000),
    cri_add varchar(2000),
    cri_add_ora varchar(2000)
);

create table if not exists generalsel_cri (
    prog_code varchar(64) not null,
    field_name varchar(128),
    desc_ch varchar(255)
);
