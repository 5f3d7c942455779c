#!/usr/bin/env bash
# Developer check: lists each R.<type>.<name> that the given Java files use and the generated R lacks.
cd "$(dirname "$0")/.."
r=target/generated-sources/r/com/android/teach/api/R.java
grep -ohE '\bR\.[a-z]+\.[A-Za-z0-9_]+' "$@" | sort -u | while IFS=. read -r _ type name; do
    awk -v t="$type" -v n="$name" '$0 ~ "class " t " " {in_t=1} in_t && $0 ~ "int " n "=" {found=1} in_t && /^    }/ {in_t=0} END {exit !found}' "$r" \
        || echo "missing R.$type.$name"
done
