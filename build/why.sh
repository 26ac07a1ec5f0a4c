#!/usr/bin/env bash
# Developer aid: the errors of the given sources (paths under src/main/java), compiled with what compiles now
# (run compile-set.sh first); one line per error with its symbol.
cd "$(dirname "$0")/.."
CP=$(cat target/cp.txt):target/classes
rm -rf target/why; mkdir -p target/why
( cat target/in.txt; for f in "$@"; do echo "src/main/java/$f"; done ) | sort -u > target/why.txt
javac -nowarn -encoding UTF-8 -source 8 -target 8 -proc:none -Xmaxerrs 100000 -cp "$CP" -d target/why @target/why.txt 2>&1 |
  awk '/error:/{if(e)print e; e=$0; next} /symbol:|location:/{gsub(/^ +/," ");e=e $0} END{if(e)print e}' | sed 's|^src/main/java/||'
