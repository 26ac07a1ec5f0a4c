#!/usr/bin/env python3
"""Developer aid: writes the sources that don't compile yet (compile-set.sh's output on stdin) into pom.xml's <excludes>."""
import re, sys
files = [l.strip().replace('$$', '*') for l in sys.stdin if l.strip()]  # Maven reads $$ as $
body = ''.join('                        <exclude>%s</exclude>\n' % f for f in files)
pom = open('pom.xml').read()
pom = re.sub(r'(<excludes>\n)(.*?)(                    </excludes>)', lambda m: m.group(1) + body + m.group(3), pom, count=1, flags=re.S)
open('pom.xml', 'w').write(pom)
