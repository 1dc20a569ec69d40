/*
 * Supplies the syntax-tree element for a database reference, whose only exposed part is its
 * required ID token. Visitors enter through the PsiElementVisitor overload, which forwards a
 * SqliteVisitor to the typed overload and on to visitDatabaseRef. Null checks run only while
 * SqliteWhereClauseImpl.$assertionsDisabled is false. They report through throwError, whose text
 * comes from the messages table built by the static initializer when the class loads.
 */
package com.welsalio.sqlite.lang.psi.impl;

import com.welsalio.sqlite.lang.psi.SqliteDatabaseRef;
import com.welsalio.sqlite.lang.psi.SqliteTypes;
import com.welsalio.sqlite.lang.psi.SqliteVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

public class SqliteDatabaseRefImpl extends ASTWrapperPsiElement implements SqliteDatabaseRef {
	public SqliteDatabaseRefImpl(ASTNode node) {
		super(node);
	}

	/**
	 * Calls back visitDatabaseRef with this element; a null visitor is rejected with code 0 first.
	 */
	public void accept(@NotNull SqliteVisitor visitor) {
		if(!SqliteWhereClauseImpl.$assertionsDisabled) {
			try {
				if(visitor == null) {
					throwError(0);
				}
			} catch(IllegalArgumentException iae) {
				throw iae;
			}
		}
		visitor.visitDatabaseRef(this);
	}

	/**
	 * A null visitor is rejected with code 1. A SqliteVisitor goes to the typed overload, and the
	 * method returns right after when the flag is false; otherwise control also reaches
	 * super.accept.
	 */
	@Override
	public void accept(@NotNull PsiElementVisitor visitor) {
		if(!SqliteWhereClauseImpl.$assertionsDisabled) {
			try {
				if(visitor == null) {
					throwError(1);
				}
			} catch(IllegalArgumentException iae) {
				throw iae;
			}
		}
		if(visitor instanceof SqliteVisitor) {
			try {
				accept((SqliteVisitor)visitor);
				if(!SqliteWhereClauseImpl.$assertionsDisabled) {
					return;
				}
			} catch(IllegalArgumentException iae) {
				throw iae;
			}
		}
		super.accept(visitor);
	}

	/**
	 * Looks up the child node of token type SqliteTypes.ID through findNotNullChildByType; a null
	 * result routes to throwError(2), which raises an IllegalStateException.
	 */
	@Override
	@NotNull
	public PsiElement getId() {
		try {
			PsiElement psielement = findNotNullChildByType(SqliteTypes.ID);
			if(psielement == null) {
				throwError(2);
			}
			return psielement;
		} catch(IllegalArgumentException iae) {
			throw iae;
		}
	}

	// Builds and throws the error for a null argument (0, 1) or a null result (2).
	private static void throwError(int i) {
		Object aobj[];
		String s;
		try {
			switch(i) {
			default:
				s = messages[0];
				break;

			case 2: // '\002'
				s = messages[5];
				break;
			}
		} catch(IllegalArgumentException iae) {
			throw iae;
		}
		int j;
		// With the flag false, the argument array holds three values for codes 0 and 1 and two
		// values for code 2.
		if(!SqliteWhereClauseImpl.$assertionsDisabled) {
			try {
				if(i != 2) {
					j = 3;
				} else {
					j = 2;
				}
			} catch(IllegalArgumentException iae) {
				throw iae;
			}
		} else {
			j = i;
		}
		try {
			aobj = new Object[j];
			if(!SqliteWhereClauseImpl.$assertionsDisabled) {
				try {
					switch(i) {
					default:
						aobj[0] = messages[2];
						break;

					case 2: // '\002'
						aobj[0] = messages[4];
						break;
					}
				} catch(IllegalArgumentException iae) {
					throw iae;
				}
			}
		} catch(IllegalArgumentException iae) {
			throw iae;
		}
		try {
			switch(i) {
			default:
				if(!SqliteWhereClauseImpl.$assertionsDisabled) {
					aobj[1] = messages[3];
					break;
				}
				// falls through

			case 2: // '\002'
				aobj[1] = messages[1];
				break;
			}
		} catch(IllegalArgumentException iae) {
			throw iae;
		}
		try {
			switch(i) {
			default:
				aobj[2] = messages[6];
				break;

			case 2: // '\002'
				break;
			}
		} catch(IllegalArgumentException iae) {
			throw iae;
		}
		String s1;
		try {
			// Worked case with the flag false: code 1 formats messages[0] with messages[2],
			// messages[3] and messages[6] and throws IllegalArgumentException. Code 2 formats
			// messages[5] with messages[4] and messages[1] and throws IllegalStateException.
			s1 = String.format(s, aobj);
			throw (i != 2 ? new IllegalArgumentException(s1) : new IllegalStateException(s1));
		} catch(IllegalArgumentException iae) {
			throw iae;
		}
	}

	private static final String messages[];

	// Decodes the message table.
	static  {
		// Builds seven entries in order. Each pass XORs every char of s4 with a key chosen by
		// position mod 5, from 'k', '\004', '?', '}' and '&'. The pass then interns the text and
		// stores it at index i. The j switch then advances both counters, and case 5 writes slot 6
		// and exits the loop.
		String as[] = new String[7];
		int i = 0;
		String s4 = "";
		int j = -1;
		while(true) {
			char ac1[] = s4.toCharArray();
			int k = ac1.length;
			int i1 = 0;
			while (i1 < k) {
				char c = ac1[i1];
				char c1;
				switch(i1 % 5) {
				default:
					c1 = '&';
					break;

				case 0: // '\0'
					c1 = 'k';
					break;

				case 1: // '\001'
					c1 = '\004';
					break;

				case 2: // '\002'
					c1 = '?';
					break;

				case 3: // '\003'
					c1 = '}';
					break;
				}
				ac1[i1] = (char)(c ^ c1);
				i1++;
			}
			String s6 = new String(ac1).intern();
			switch(j) {
			default:
				as[i] = s6;
				i = 1;
				s4 = "";
				j = 0;
				continue;

			case 0: // '\0'
				as[i] = s6;
				i = 2;
				s4 = "";
				j = 1;
				continue;

			case 1: // '\001'
				as[i] = s6;
				i = 3;
				s4 = "";
				j = 2;
				continue;

			case 2: // '\002'
				as[i] = s6;
				i = 4;
				s4 = "";
				j = 3;
				continue;

			case 3: // '\003'
				as[i] = s6;
				i = 5;
				s4 = "";
				j = 4;
				continue;

			case 4: // '\004'
				as[i] = s6;
				i = 6;
				s4 = "";
				j = 5;
				continue;

			case 5: // '\005'
				as[i] = s6;
				break;
			}
			break;
		}
		// Publishes the finished array only after all seven slots are written, so throwError never
		// reads a partly built table.
		messages = as;
	}
}
